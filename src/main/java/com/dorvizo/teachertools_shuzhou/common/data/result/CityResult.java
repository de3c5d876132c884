/*
 * Wraps a list of City items, giving their names in list order and single cities by position.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.City;

import java.util.List;

public class CityResult extends Result {
	private List<City> info;

	public List<City> getCities() {
		return info;
	}

	public void setCities(List<City> cities) {
		this.info = cities;
	}

	public String[] getCityNames() {

		String[] names = new String[info.size()];
		int i = 0;
		for (City s : info) {
			names[i] = s.getName();
			i++;
		}
		return names;
	}

	public City getCity(int position) {
		// Never throws for a bad position: a null or empty list, or an index outside 0..size-1,
		// yields a new empty City.
		return (info != null && info.size() > 0 && position >= 0 && position < info.size()) 
			? info.get(position) : new City();
	}
}
