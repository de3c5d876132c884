/*
 * One row of the assigned test list: exam name, due time and content, with getters only and no
 * setters.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

/**
 * One assigned test, an element of AssignedTestHomeworkResult's info.
 */
public class AssignedTestHomework {
    private String exam_name;
    private String end_time;
    private String content;

    public String getExam_name() {
        return exam_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }
}
