/*
 * Holds a response's AssignedTestHomework list in info, next to the status fields inherited from
 * Result.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedTestHomework;

import java.util.List;

public class AssignedTestHomeworkResult extends Result {
	private List<AssignedTestHomework> info;

	public List<AssignedTestHomework> getInfo() {
		return info;
	}

	public void setInfo(List<AssignedTestHomework> info) {
		this.info = info;
	}
}
