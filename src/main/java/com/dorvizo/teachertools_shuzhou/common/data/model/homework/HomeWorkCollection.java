package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;

/**
 * A saved homework report: when it was saved (ms), the class name, "book--lesson" and the report.
 */
public class HomeWorkCollection extends ReportCollection {

    private static final long serialVersionUID = 1L;

    private HomeWorkResult result;

    public HomeWorkResult getResult() {
        return result;
    }

    public void setResult(HomeWorkResult result) {
        this.result = result;
    }
}
