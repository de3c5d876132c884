package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A book of the school, an element of BookResult's info.
 */
public class Book {

    private int id;
    private String cname;

    public int getId() {
        return id;
    }

    public String getCname() {
        return cname;
    }
}
