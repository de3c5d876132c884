/*
 * Pairs a fetched class news list with its save time and class name(s) for offline storage. Unlike
 * the report collections, it does not extend ReportCollection and has no lname. It carries its own
 * ctime and cname with setters, so a caller fills all three fields before saving it.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model.dynamics;

import com.dorvizo.teachertools_shuzhou.common.data.result.ClassDynamicsResult;

import java.io.Serializable;

/**
 * A saved class news list: when it was saved (ms), the class name(s) and the news.
 */
public class ClassDynamicsCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ctime;
    private String cname;
    /**
     * Serializing this object succeeds only if the ClassDynamicsResult held here is itself
     * serializable.
     */
    private ClassDynamicsResult result;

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

    public ClassDynamicsResult getResult() {
        return result;
    }

    public void setResult(ClassDynamicsResult result) {
        this.result = result;
    }
}
