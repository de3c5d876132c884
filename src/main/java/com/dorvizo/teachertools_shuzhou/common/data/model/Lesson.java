package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A lesson of a book, an element of LessonResult's info.
 */
public class Lesson {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
