package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

/**
 * One student's row of a test report, an element of TestHomeWorkResult's info. uid is the
 * student's card number; a test row has no recording to play.
 */
public class TestHomeWorkReport extends HomeWorkReport {

    private static final long serialVersionUID = 1L;
}
