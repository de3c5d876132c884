package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import java.io.Serializable;

/**
 * What every saved report has: when it was saved (ms), the class name and what was checked
 * ("book--lesson", "test book--exam" or "proposition--state").
 */
public class ReportCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ctime;
    private String cname;
    private String lname;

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
}
