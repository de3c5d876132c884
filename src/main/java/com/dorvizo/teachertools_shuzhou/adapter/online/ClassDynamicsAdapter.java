/*
 * Backs the class news list with one ClassDynamicsResult, whose info list getList exposes to the
 * base adapter. getView fills listitem_class_dynamics with the item's name, content and time, and
 * reuses recycled rows through a ViewHolder kept in the view's tag. setResult puts a new reply in
 * place and calls resetPages.
 */
package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OnLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamics;
import com.dorvizo.teachertools_shuzhou.common.data.result.ClassDynamicsResult;

import java.util.List;

/**
 * One row per class news item: who, what and when.
 */
public class ClassDynamicsAdapter extends OnLineBaseAdapter {

	/**
	 * Must be non-null once the list asks for rows, since both getList and getView call getInfo on
	 * it.
	 */
	private ClassDynamicsResult mClassDynamicsResult;

	public ClassDynamicsAdapter(Context context, ClassDynamicsResult classDynamicsResult) {
		super(context);
		mClassDynamicsResult = classDynamicsResult;
	}

	public void setResult(ClassDynamicsResult classDynamicsResult) {
		mClassDynamicsResult = classDynamicsResult;
		resetPages();
	}

	@Override
	protected List<?> getList() {
		return mClassDynamicsResult.getInfo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Only a fresh row is inflated; a recycled one already holds its three views in the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_class_dynamics, viewGroup, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the same getInfo list that getList hands to the base adapter.
		ClassDynamics dynamics = mClassDynamicsResult.getInfo().get(position);
		holder.mName.setText(dynamics.getName());
		holder.mContent.setText(dynamics.getContent());
		holder.mTime.setText(dynamics.getTime());
		return convertView;
	}

	static class ViewHolder {
		public TextView mName;
		public TextView mContent;
		public TextView mTime;
	}
}
