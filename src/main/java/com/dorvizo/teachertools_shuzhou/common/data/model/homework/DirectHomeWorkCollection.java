package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import com.dorvizo.teachertools_shuzhou.common.data.result.DirectResult;

/**
 * A saved little-director report: when it was saved (ms), the class name, "proposition--state" and the report.
 */
public class DirectHomeWorkCollection extends ReportCollection {

    private static final long serialVersionUID = 1L;

    private DirectResult result;

    public DirectResult getResult() {
        return result;
    }

    public void setResult(DirectResult result) {
        this.result = result;
    }
}
