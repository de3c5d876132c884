/*
 * Holds a response's ClassDynamics list in info and is Serializable, with a fixed serialVersionUID
 * so the serialized form is identified by this id rather than a computed one.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamics;

import java.io.Serializable;
import java.util.List;

public class ClassDynamicsResult extends Result implements Serializable {
	private static final long serialVersionUID = -2103008872339686666L;
	private List<ClassDynamics> info;

	public List<ClassDynamics> getInfo() {
		return info;
	}

	public void setInfo(List<ClassDynamics> info) {
		this.info = info;
	}
}
