package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.view.View;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedDirectHomework;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedDirectHomeworkResult;

import java.util.List;

/**
 * One row per "little director" proposition already assigned to the chosen class: topic and end date.
 */
public class AssignedDirectHomeWorkAdapter extends AssignedRowsAdapter {

	private AssignedDirectHomeworkResult mResult;

	public AssignedDirectHomeWorkAdapter(Context context, AssignedDirectHomeworkResult result) {
		super(context);
		mResult = result;
	}

	public void setResult(AssignedDirectHomeworkResult result) {
		mResult = result;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mResult.getInfo();
	}

	@Override
	protected void bindRow(ViewHolder holder, int position) {
		AssignedDirectHomework homework = mResult.getInfo().get(position);
		holder.mTitle.setText(homework.getTopic());
		holder.mEndTime.setText("截止时间：" + homework.getEnd_time());
		// A proposition has no remark: its topic is the title.
		holder.mRemark.setVisibility(View.GONE);
	}
}
