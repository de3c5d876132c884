/*
 * One row of the assigned homework list: book, lesson, due time and content, all strings. There
 * are no setters, and the getters keep the underscore form of the field names.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

/**
 * One assigned homework, an element of AssignedHomeworkResult's info.
 */
public class AssignedHomework {
    private String book_name;
    private String lesson_name;
    private String end_time;
    private String content;

    public String getBook_name() {
        return book_name;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }
}
