package com.dorvizo.teachertools_shuzhou.common.data.model.stagereport;

/**
 * A saved stage report, a row of the offline stage report list.
 */
public class StageReportCollection {
}
