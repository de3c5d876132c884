package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import com.dorvizo.teachertools_shuzhou.common.data.result.TestHomeWorkResult;

import java.io.Serializable;

/**
 * A saved test report: when it was saved (ms), the class name, "test book--exam" and the report.
 */
public class TestHomeWorkCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ctime;
    private String cname;
    private String lname;
    private TestHomeWorkResult result;

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public TestHomeWorkResult getResult() {
        return result;
    }

    public void setResult(TestHomeWorkResult result) {
        this.result = result;
    }
}
