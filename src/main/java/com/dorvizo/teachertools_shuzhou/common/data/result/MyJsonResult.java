package com.dorvizo.teachertools_shuzhou.common.data.result;

/**
 * A reply that carries a status, "0" meaning success.
 */
public class MyJsonResult {

    private String status;

    public String getStatus() {
        return status;
    }
}
