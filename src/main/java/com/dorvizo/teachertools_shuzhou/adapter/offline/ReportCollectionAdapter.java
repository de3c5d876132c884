/*
 * The base for the saved-report lists. It pages through a list of ReportCollection and fills each
 * row with the collect time, class name and lesson name. A tap starts the check screen class given
 * by the subclass, with two extras: the subclass's flag key set to true, and the record under
 * "homework_collection_test".
 */
package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OffLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.ReportCollection;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;

import java.util.List;

/**
 * Lists saved reports of one kind. A tap opens one read-only in the check screen of that kind,
 * with the flag extra that screen reads for it.
 */
public abstract class ReportCollectionAdapter extends OffLineBaseAdapter {

	private List<? extends ReportCollection> mCollections;
	private Class<?> mCheckActivity;
	/**
	 * This is the extra key that is set to true on the intent, telling the check screen to open
	 * the record read-only.
	 */
	private String mViewExtra;

	protected ReportCollectionAdapter(Context context, List<? extends ReportCollection> collections,
			Class<?> checkActivity, String viewExtra) {
		super(context);
		mCollections = collections;
		mCheckActivity = checkActivity;
		mViewExtra = viewExtra;
	}

	@Override
	protected int getTotal() {
		return mCollections.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollections.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// The holder caches the three text views on the row's tag, so a recycled row skips
		// findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_homework_collection, viewGroup, false);
			holder = new ViewHolder();
			holder.mCtime = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.mCname = (TextView) convertView.findViewById(R.id.tv_cname);
			holder.mLname = (TextView) convertView.findViewById(R.id.tv_lname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// final, so the click listener below can capture the record.
		final ReportCollection collection = mCollections.get(position);
		holder.mCtime.setText(DateUtil.getMyCollectTime(collection.getCtime()));
		holder.mCname.setText(collection.getCname());
		holder.mLname.setText(collection.getLname());

		// The listener is set again on every bind, so a recycled row opens the record now shown in
		// it, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, mCheckActivity);
				intent.putExtra(mViewExtra, true);
				// Every subclass passes the record under this same key.
				intent.putExtra("homework_collection_test", collection);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView mCname;
		public TextView mCtime;
		public TextView mLname;
	}
}
