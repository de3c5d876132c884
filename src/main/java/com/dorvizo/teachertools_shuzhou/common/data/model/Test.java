package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A test book, an element of TestResult's info.
 */
public class Test {

    private int id;
    private String testName;

    public int getId() {
        return id;
    }

    public String getTestName() {
        return testName;
    }
}
