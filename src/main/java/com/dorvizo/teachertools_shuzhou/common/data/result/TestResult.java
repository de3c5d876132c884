/*
 * Wraps a list of Test entries like TestFindResult, but its name array shows a fixed label in
 * place of some test names.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.Test;

import java.util.List;

/**
 * 
 * 本校考试
 * 
 */
public class TestResult extends Result {

	private List<Test> info;

	public List<Test> getTests() {
		return info;
	}

	public void setTests(List<Test> tests) {
		this.info = tests;
	}

	public String[] getTestNames() {
		String[] names = new String[info.size()];
		int index = 0;
		for (Test b : info) {
			String testName = b.getTestName();
			// Only a match after the first character counts: "Unit3_ListenExamBook" finds the
			// suffix at 5 and is relabelled. A name that starts with the suffix gives 0 and keeps
			// its name, and a null name throws.
			if (testName.lastIndexOf("_ListenExamBook") > 0) {
				testName = "本校上传试卷列表";
			}
			names[index] = testName;
			index++;
		}
		return names;
	}

	public Test getBook(int position) {
		return info.get(position);
	}

	public String getBookId(int position) {
		return String.valueOf(info.get(position).getId());
	}

}
