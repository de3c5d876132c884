/*
 * Shared row view for the homework and test check lists. getView inflates listitem_homework_report
 * for a new row, or takes the ViewHolder from a recycled one. It then fills the name, both scores
 * and a state from the HomeWorkReport at that position, and the subclass's getDoneText supplies
 * the done label.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OnLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkReport;

/**
 * One row per student of a homework or test check (listitem_homework_report): name, read (跟读)
 * and listen (听写) scores and state.
 */
public abstract class ReportRowsAdapter extends OnLineBaseAdapter {

	public ReportRowsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_homework_report, viewGroup, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mReadScore = (TextView) convertView.findViewById(R.id.tv_read_score);
			holder.mListenScore = (TextView) convertView.findViewById(R.id.tv_listen_score);
			holder.mState = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast requires every item of the subclass's list to be a HomeWorkReport; any other
		// type throws ClassCastException here.
		HomeWorkReport report = (HomeWorkReport) getItem(position);
		holder.mName.setText(report.getName());
		// Scores are wrapped in labels, e.g. a read score of 85 shows as 跟读：85分.
		holder.mReadScore.setText("跟读：" + report.getRead_score() + "分");
		holder.mListenScore.setText("听写：" + report.getListen_score() + "分");
		// An enable value of 0 marks a done row, shown in orange with getDoneText. Any other value
		// shows 未完成 in grey. Both branches set text and colour, so a recycled row never keeps the
		// old state.
		if (report.getEnable() == 0) {
			holder.mState.setText(getDoneText());
			holder.mState.setTextColor(Color.parseColor("#FF7B47"));
		} else {
			holder.mState.setText("未完成");
			holder.mState.setTextColor(Color.parseColor("#BEBEBE"));
		}
		return convertView;
	}

	/**
	 * State text of a done row.
	 */
	protected abstract String getDoneText();

	static class ViewHolder {
		public TextView mName;
		public TextView mReadScore;
		public TextView mListenScore;
		public TextView mState;
	}
}
