/*
 * Wraps a list of Area items; getAreaNames and getAreaIds build arrays in list order, so index i
 * in either matches getCity(i).
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import java.util.List;

public class AreaResult extends Result {
	private List<Area> info;

	public List<Area> getCities() {
		return info;
	}

	public void setCities(List<Area> cities) {
		this.info = cities;
	}

	public String[] getAreaNames() {

		// The array is sized from info, so info must be set before either array is built.
		String[] names = new String[info.size()];
		int i = 0;
		for (Area s : info) {
			names[i] = s.getName();
			i++;
		}
		return names;
	}

	public String[] getAreaIds() {

		String[] ids = new String[info.size()];
		int i = 0;
		for (Area s : info) {
			ids[i] = s.getId();
			i++;
		}
		return ids;
	}

	public Area getCity(int position) {
		return info.get(position);
	}
}
