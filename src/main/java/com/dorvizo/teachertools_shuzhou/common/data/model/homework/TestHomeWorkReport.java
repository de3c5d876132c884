package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import java.io.Serializable;

/**
 * One student's row of a test report, an element of TestHomeWorkResult's info. uid is the
 * student's card number.
 */
public class TestHomeWorkReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private int enable;
    private String read_score;
    private String listen_score;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getEnable() {
        return enable;
    }

    public String getRead_score() {
        return read_score;
    }

    public String getListen_score() {
        return listen_score;
    }
}
