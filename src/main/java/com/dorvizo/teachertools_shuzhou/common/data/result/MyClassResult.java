/*
 * Wraps an ArrayList of MyClass items and reads name, id and class type by list position, plus a
 * debug toString.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.MyClass;

import java.util.ArrayList;
import java.util.Arrays;

public class MyClassResult extends Result {
	private ArrayList<MyClass> info;

	public ArrayList<MyClass> getClasses() {
		return info;
	}

	public void setClasses(ArrayList<MyClass> classes) {
		this.info = classes;
	}

	public String[] getMyClassName() {
		String[] names = new String[info.size()];
		int i = 0;
		for (MyClass mc : info) {
			names[i] = mc.getName();
			i++;
		}
		return names;
	}

	/**
	 * Overloads Object.getClass() with an int parameter; calls with no argument still reach
	 * Object's method.
	 */
	public MyClass getClass(int position) {
		return info.get(position);
	}

	public String getClassId(int position) {
		return String.valueOf(info.get(position).getId());
	}

	public String getClassType(int position){
		return info.get(position).getClassType();
	}

	@Override
	public String toString() {
		// Needs info set, since getMyClassName sizes its array from it; super.toString() gives
		// Object's class-and-hash text because Result does not override it.
		return "MyClassResult [info=" + info + ", getClasses()="
				+ getClasses() + ", getMyClassName()="
				+ Arrays.toString(getMyClassName()) + ", getError()="
				+ getError() + ", getErrorCode()=" + getErrorCode()
				+ ", getErrorMessage()=" + getErrorMessage() + ", isUpdated()="
				+ isUpdated() + ", getTotalCount()=" + getTotalCount()
				+ ", getResult()=" + getResult() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
}
