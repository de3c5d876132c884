package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

/**
 * One assigned little-director proposition, an element of AssignedDirectHomeworkResult's info.
 */
public class AssignedDirectHomework {
    private String topic;
    private String end_time;

    public String getTopic() {
        return topic;
    }

    public String getEnd_time() {
        return end_time;
    }
}
