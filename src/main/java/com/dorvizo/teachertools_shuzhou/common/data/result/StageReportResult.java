/*
 * Carries a list of StageReport entries next to the inherited result code, and implements
 * Serializable with a fixed serialVersionUID.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.stagereport.StageReport;

import java.io.Serializable;
import java.util.List;

/**
 * 阶段报告结果
 * 
 * 
 */
public class StageReportResult extends Result implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8205787599246865789L;

    private List<StageReport> info;

    public List<StageReport> getInfo() {
        return info;
    }

    public void setInfo(List<StageReport> info) {
        this.info = info;
    }
}
