package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.common.data.result.TestHomeWorkResult;

import java.util.List;

/**
 * One row per student of a test check: name, read (跟读) and listen (听写) scores and state.
 */
public class TestHomeWorkReportAdapter extends ReportRowsAdapter {

	private TestHomeWorkResult mTestHomeWorkResult;

	public TestHomeWorkReportAdapter(Context context, TestHomeWorkResult testHomeWorkResult) {
		super(context);
		mTestHomeWorkResult = testHomeWorkResult;
	}

	public void setResult(TestHomeWorkResult testHomeWorkResult) {
		mTestHomeWorkResult = testHomeWorkResult;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mTestHomeWorkResult.getInfo();
	}

	@Override
	protected String getDoneText() {
		return "已完成";
	}
}
