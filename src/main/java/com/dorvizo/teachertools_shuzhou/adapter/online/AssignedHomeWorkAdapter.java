package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OnLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.AssignedHomework;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedHomeworkResult;

import java.util.List;

/**
 * One row per homework already assigned to the chosen class: book--lesson, end date and remark.
 */
public class AssignedHomeWorkAdapter extends OnLineBaseAdapter {

	private AssignedHomeworkResult mResult;

	public AssignedHomeWorkAdapter(Context context, AssignedHomeworkResult result) {
		super(context);
		mResult = result;
	}

	public void setResult(AssignedHomeworkResult result) {
		mResult = result;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mResult.getInfo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_assigned_homework, viewGroup, false);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
			holder.mRemark = (TextView) convertView.findViewById(R.id.tv_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AssignedHomework homework = mResult.getInfo().get(position);
		holder.mTitle.setText(homework.getBook_name() + "--" + homework.getLesson_name());
		holder.mEndTime.setText("截止时间：" + homework.getEnd_time());
		holder.mRemark.setText(homework.getContent());
		return convertView;
	}

	static class ViewHolder {
		public TextView mTitle;
		public TextView mEndTime;
		public TextView mRemark;
	}
}
