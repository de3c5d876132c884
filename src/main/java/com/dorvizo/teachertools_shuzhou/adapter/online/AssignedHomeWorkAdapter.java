/*
 * Feeds the list of homework already assigned to a class from one AssignedHomeworkResult. The base
 * adapter takes its rows from getList, and bindRow fills the shared row layout. setResult swaps in
 * a new reply and then calls resetPages.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedHomework;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedHomeworkResult;

import java.util.List;

/**
 * One row per homework already assigned to the chosen class: book--lesson, end date and remark.
 */
public class AssignedHomeWorkAdapter extends AssignedRowsAdapter {

	private AssignedHomeworkResult mResult;

	public AssignedHomeWorkAdapter(Context context, AssignedHomeworkResult result) {
		super(context);
		mResult = result;
	}

	/**
	 * The new reply replaces the old one whole, and resetPages runs only after the field points at
	 * it.
	 */
	public void setResult(AssignedHomeworkResult result) {
		mResult = result;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mResult.getInfo();
	}

	@Override
	protected void bindRow(ViewHolder holder, int position) {
		AssignedHomework homework = mResult.getInfo().get(position);
		// The title joins book and lesson with two dashes, e.g. book "Book 3" and lesson "Unit 2"
		// give "Book 3--Unit 2".
		holder.mTitle.setText(homework.getBook_name() + "--" + homework.getLesson_name());
		holder.mEndTime.setText("截止时间：" + homework.getEnd_time());
		holder.mRemark.setText(homework.getContent());
	}
}
