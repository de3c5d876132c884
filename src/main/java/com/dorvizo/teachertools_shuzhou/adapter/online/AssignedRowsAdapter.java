/*
 * Shared row view for the assigned-work lists. getView inflates listitem_assigned_homework only
 * for a new row and keeps its three text views in a ViewHolder tag. It then hands each position to
 * the subclass's bindRow, which reads from that subclass's own result list.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OnLineBaseAdapter;

/**
 * The rows of what is already assigned to the chosen class (listitem_assigned_homework): title,
 * end date and remark, filled by each kind of assignment in bindRow.
 */
public abstract class AssignedRowsAdapter extends OnLineBaseAdapter {

	public AssignedRowsAdapter(Context context) {
		super(context);
	}

	protected abstract void bindRow(ViewHolder holder, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so only a fresh row is inflated
		// and looked up.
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
		// bindRow must set every field it uses on each call, because a recycled row still shows
		// the previous position's text and visibility.
		bindRow(holder, position);
		return convertView;
	}

	static class ViewHolder {
		public TextView mTitle;
		public TextView mEndTime;
		public TextView mRemark;
	}
}
