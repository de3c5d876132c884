package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import com.dorvizo.teachertools_shuzhou.common.data.result.TestHomeWorkResult;

/**
 * A saved test report: when it was saved (ms), the class name, "test book--exam" and the report.
 */
public class TestHomeWorkCollection extends ReportCollection {

    private static final long serialVersionUID = 1L;

    private TestHomeWorkResult result;

    public TestHomeWorkResult getResult() {
        return result;
    }

    public void setResult(TestHomeWorkResult result) {
        this.result = result;
    }
}
