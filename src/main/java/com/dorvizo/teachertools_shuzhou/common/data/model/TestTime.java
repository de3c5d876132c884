package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * One assignment time of an exam, an element of TestTimeResult's info; id is the homework id.
 */
public class TestTime {

    private int id;
    private String addTime;

    public int getId() {
        return id;
    }

    public String getAddTime() {
        return addTime;
    }
}
