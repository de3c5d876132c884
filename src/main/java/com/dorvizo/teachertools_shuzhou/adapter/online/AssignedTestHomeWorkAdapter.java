/*
 * Feeds the list of tests already assigned to a class from one AssignedTestHomeworkResult, which
 * getList exposes to the base adapter. bindRow reads it by position into the shared row: exam name
 * as the title, end date after its 截止时间 label, and content as the remark.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedTestHomework;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedTestHomeworkResult;

import java.util.List;

/**
 * One row per test already assigned to the chosen class: exam, end date and remark.
 */
public class AssignedTestHomeWorkAdapter extends AssignedRowsAdapter {

	private AssignedTestHomeworkResult mResult;

	public AssignedTestHomeWorkAdapter(Context context, AssignedTestHomeworkResult result) {
		super(context);
		mResult = result;
	}

	/**
	 * Replaces the whole reply, and only then calls resetPages on the base adapter.
	 */
	public void setResult(AssignedTestHomeworkResult result) {
		mResult = result;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mResult.getInfo();
	}

	@Override
	protected void bindRow(ViewHolder holder, int position) {
		AssignedTestHomework homework = mResult.getInfo().get(position);
		holder.mTitle.setText(homework.getExam_name());
		holder.mEndTime.setText("截止时间：" + homework.getEnd_time());
		holder.mRemark.setText(homework.getContent());
	}
}
