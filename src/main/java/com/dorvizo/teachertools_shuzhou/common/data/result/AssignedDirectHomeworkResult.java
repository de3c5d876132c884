/*
 * Carries a response's AssignedDirectHomework list in info, on top of the status fields inherited
 * from Result, with plain get and set access.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedDirectHomework;

import java.util.List;

public class AssignedDirectHomeworkResult extends Result {
	private List<AssignedDirectHomework> info;

	public List<AssignedDirectHomework> getInfo() {
		return info;
	}

	public void setInfo(List<AssignedDirectHomework> info) {
		this.info = info;
	}
}
