package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;

import java.util.List;

/**
 * One row per student of a homework check: name, read (跟读) and listen (听写) scores and state.
 * A row tap is handled by the screen's OnItemClickListener, which plays rows with getEnable() 0.
 */
public class HomeWorkReportAdapter extends ReportRowsAdapter {

	private HomeWorkResult mHomeWorkResult;

	public HomeWorkReportAdapter(Context context, HomeWorkResult homeWorkResult) {
		super(context);
		mHomeWorkResult = homeWorkResult;
	}

	public void setResult(HomeWorkResult homeWorkResult) {
		mHomeWorkResult = homeWorkResult;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mHomeWorkResult.getInfo();
	}

	/**
	 * State text of a done row: here a tap plays it.
	 */
	@Override
	protected String getDoneText() {
		return "播放";
	}
}
