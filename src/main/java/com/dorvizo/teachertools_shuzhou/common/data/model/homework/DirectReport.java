package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import java.io.Serializable;

/**
 * One little-director work, an element of DirectResult's info. uid is the work id used for marking.
 */
public class DirectReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String create_time;
    private int good;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getGood() {
        return good;
    }
}
