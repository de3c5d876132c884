/*
 * Holds a response's AssignedHomework list in info beside the status fields inherited from Result.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedHomework;

import java.util.List;

public class AssignedHomeworkResult extends Result {
	private List<AssignedHomework> info;

	public List<AssignedHomework> getInfo() {
		return info;
	}

	public void setInfo(List<AssignedHomework> info) {
		this.info = info;
	}
}
