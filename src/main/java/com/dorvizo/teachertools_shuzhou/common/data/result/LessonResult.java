/*
 * Wraps a list of Lesson items, giving their names in list order, a lesson by position and its id
 * as a string.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.Lesson;

import java.util.List;

public class LessonResult extends Result {
	private List<Lesson> info;

	public List<Lesson> getLessons() {
		return info;
	}

	public void setLessons(List<Lesson> lessons) {
		this.info = lessons;
	}

	public String[] getLessonNames() {
		// One slot per lesson, so names[i] always belongs to getLesson(i).
		String[] names = new String[info.size()];
		int i = 0;
		for (Lesson l : info) {
			names[i] = l.getName();
			i++;
		}
		return names;
	}

	public Lesson getLesson(int position) {
		return info.get(position);
	}

	public String getLessonId(int position) {
		return String.valueOf(info.get(position).getId());
	}
}
