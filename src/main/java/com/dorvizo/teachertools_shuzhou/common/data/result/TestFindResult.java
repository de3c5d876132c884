/*
 * Wraps a list of Test entries from the base Result, giving their names as an array and access by
 * position to a Test and its id.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.Test;

import java.util.List;

/**
 * 
 * 本校考试
 * 
 */
public class TestFindResult extends Result {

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
			names[index] = b.getTestName();
			index++;
		}
		return names;
	}

	/**
	 * Has no bounds check: a position outside the list, or a null list, throws.
	 */
	public Test getBook(int position) {
		return info.get(position);
	}

	public String getBookId(int position) {
		// The id becomes text through String.valueOf, e.g. 42 gives "42".
		return String.valueOf(info.get(position).getId());
	}

}
