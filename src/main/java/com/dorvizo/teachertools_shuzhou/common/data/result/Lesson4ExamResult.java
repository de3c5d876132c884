/*
 * Wraps a list of ExamLesson items and gives their names in list order, single lessons by position
 * and ids turned into strings.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.ExamLesson;

import java.util.List;

public class Lesson4ExamResult extends Result {
	private List<ExamLesson> info;

	public List<ExamLesson> getLessons() {
		return info;
	}

	public void setLessons(List<ExamLesson> lessons) {
		this.info = lessons;
	}

	public String[] getLessonExamNames() {
		String[] names = new String[info.size()];
		int i = 0;
		for (ExamLesson l : info) {
			names[i] = l.getName();
			i++;
		}
		return names;
	}

	public ExamLesson getLesson(int position) {
		return info.get(position);
	}

	public String getLessonId(int position) {
		// A position outside the list makes List.get throw; the id is turned into text with
		// String.valueOf.
		return String.valueOf(info.get(position).getId());
	}
}
