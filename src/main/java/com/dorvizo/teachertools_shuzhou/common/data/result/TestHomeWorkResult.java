/*
 * Holds a test homework report on top of the inherited result code. It keeps a list of
 * TestHomeWorkReport rows plus summary fields: a total count, a checked flag, and reading and
 * listening average, maximum and minimum values. The accessors only read and write these fields,
 * and toString joins them for logging.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkReport;

import java.io.Serializable;
import java.util.List;

/**
 * 测试结果
 * 
 * 
 */
public class TestHomeWorkResult extends Result implements Serializable {

    private static final long serialVersionUID = 8297416145900588369L;

    private int total;
    /**
     * Kept as an int rather than a boolean; the code here gives no meaning to particular values.
     */
    private int ischecked;
    /**
     * The reading and listening statistics are strings, stored as given, so callers must parse
     * them before any arithmetic or comparison.
     */
    private String read_avg;
    private String read_max;
    private String read_min;
    private String listen_avg;
    private String listen_max;
    private String listen_min;
    /**
     * Per-row report entries; toString depends on this list being set.
     */
    private List<TestHomeWorkReport> info;

    public List<TestHomeWorkReport> getInfo() {
        return info;
    }

    public void setInfo(List<TestHomeWorkReport> info) {
        this.info = info;
    }

    public String getRead_avg() {
        return read_avg;
    }

    public void setRead_avg(String read_avg) {
        this.read_avg = read_avg;
    }

    public String getRead_max() {
        return read_max;
    }

    public void setRead_max(String read_max) {
        this.read_max = read_max;
    }

    public String getRead_min() {
        return read_min;
    }

    public void setRead_min(String read_min) {
        this.read_min = read_min;
    }

    public String getListen_avg() {
        return listen_avg;
    }

    public void setListen_avg(String listen_avg) {
        this.listen_avg = listen_avg;
    }

    public String getListen_max() {
        return listen_max;
    }

    public void setListen_max(String listen_max) {
        this.listen_max = listen_max;
    }

    public String getListen_min() {
        return listen_min;
    }

    public void setListen_min(String listen_min) {
        this.listen_min = listen_min;
    }
    
    public int getTotal() {
    	return total;
    }
    
    public void setTotal(int total) {
    	this.total = total;
    }
    
    public int getIschecked() {
    	return ischecked;
    }
    
    public void setIschecked(int ischecked) {
    	this.ischecked = ischecked;
    }

	@Override
	public String toString() {
		// Calls info.toString() directly, so with a null info this throws NullPointerException
		// instead of printing null; the other fields print as null when unset.
		return "TestHomeWorkResult [total=" + total + ", ischecked="
				+ ischecked + ", read_avg=" + read_avg + ", read_max="
				+ read_max + ", read_min=" + read_min + ", listen_avg="
				+ listen_avg + ", listen_max=" + listen_max + ", listen_min="
				+ listen_min + ", info=" + info.toString() + "]";
	}
    
}
