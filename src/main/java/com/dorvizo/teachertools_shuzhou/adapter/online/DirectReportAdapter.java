/*
 * Backs the little-director report list with one DirectResult, whose info list getList exposes to
 * the base adapter. getView shows each DirectReport's name, upload time and a recommended mark in
 * listitem_direct_report, and reuses recycled rows through a ViewHolder tag. setResult replaces
 * the reply and calls resetPages.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OnLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectReport;
import com.dorvizo.teachertools_shuzhou.common.data.result.DirectResult;

import java.util.List;

/**
 * One row per "little director" work: student name, upload time and whether it is recommended.
 */
public class DirectReportAdapter extends OnLineBaseAdapter {

	/**
	 * Must be non-null before the list draws, because getList and getView both call getInfo on it.
	 */
	private DirectResult mDirectResult;

	public DirectReportAdapter(Context context, DirectResult directResult) {
		super(context);
		mDirectResult = directResult;
	}

	public void setResult(DirectResult directResult) {
		mDirectResult = directResult;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mDirectResult.getInfo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_direct_report, viewGroup, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.mGood = (TextView) convertView.findViewById(R.id.tv_good);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DirectReport report = mDirectResult.getInfo().get(position);
		holder.mName.setText(report.getName());
		holder.mCreateTime.setText(report.getCreate_time());
		// Only a good value of 1 shows 推荐. Any other value, such as 0, sets empty text, which also
		// clears a mark left on a recycled row.
		holder.mGood.setText(report.getGood() == 1 ? "推荐" : "");
		return convertView;
	}

	static class ViewHolder {
		public TextView mName;
		public TextView mCreateTime;
		public TextView mGood;
	}
}
