package com.dorvizo.teachertools_shuzhou.common.data.model.stagereport;

/**
 * One row of a stage report, an element of StageReportResult's info.
 */
public class StageReport {
}
