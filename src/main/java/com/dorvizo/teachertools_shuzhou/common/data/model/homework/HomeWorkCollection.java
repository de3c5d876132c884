package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;

import java.io.Serializable;

/**
 * A saved homework report: when it was saved (ms), the class name, "book--lesson" and the report.
 */
public class HomeWorkCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ctime;
    private String cname;
    private String lname;
    private HomeWorkResult result;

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

    public HomeWorkResult getResult() {
        return result;
    }

    public void setResult(HomeWorkResult result) {
        this.result = result;
    }
}
