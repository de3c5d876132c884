package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * An exam paper of a test book, an element of Lesson4ExamResult's info; id is the exam id.
 */
public class ExamLesson {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
