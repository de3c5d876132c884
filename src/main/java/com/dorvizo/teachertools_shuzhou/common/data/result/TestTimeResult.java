/*
 * Wraps a list of TestTime entries and lists their add times as an array. It also gives access by
 * position to an entry, its id and its add time.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.TestTime;

import java.util.List;

/**
 * 我的日程
 * 
 * 
 */
public class TestTimeResult extends Result {

	private List<TestTime> info;

	public List<TestTime> getClasses() {
		return info;
	}

	public void setClasses(List<TestTime> classes) {
		this.info = classes;
	}

	public String[] getMyTestTime() {
		String[] names = new String[info.size()];
		int index = 0;
		for (TestTime mc : info) {

			names[index] = mc.getAddTime();
			System.out.println(info+"<>"+index+"<><><index><>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>."+names[index]);
			index++;
		}
		return names;
	}

	/**
	 * Overloads Object.getClass() with a position parameter rather than overriding it; a position
	 * out of range throws.
	 */
	public TestTime getClass(int position) {
		return info.get(position);
	}

	public String getClassId(int position) {
		// Both -1 and any position at or past the end give "". With 3 entries, 3 gives "" and 1
		// gives the second id as text, but -2 reaches info.get and throws.
		return position == -1 ? "" : (position < info.size() ? info.get(position).getId()+"" : "");
	}
	public String getAddTime(int position) {
		return info.get(position).getAddTime();
	}
	
}
