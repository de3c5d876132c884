package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;

/**
 * The rows of a saved homework check. Nothing plays here, so a done row only reads "已完成".
 */
public class HomeWorkReportOfflineAdapter extends HomeWorkReportAdapter {

	public HomeWorkReportOfflineAdapter(Context context, HomeWorkResult homeWorkResult) {
		super(context, homeWorkResult);
	}

	@Override
	protected String getDoneText() {
		return "已完成";
	}
}
