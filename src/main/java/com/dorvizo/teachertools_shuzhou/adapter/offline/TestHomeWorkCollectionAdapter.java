package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.online.CheckTestActivity;
import com.dorvizo.teachertools_shuzhou.adapter.base.OffLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;

import java.util.List;

/**
 * Lists saved test collections. A tap opens one read-only in CheckTestActivity.
 */
public class TestHomeWorkCollectionAdapter extends OffLineBaseAdapter {

	private List<TestHomeWorkCollection> mCollections;

	public TestHomeWorkCollectionAdapter(Context context, List<TestHomeWorkCollection> collections) {
		super(context);
		mCollections = collections;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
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

		final TestHomeWorkCollection collection = mCollections.get(position);
		holder.mCtime.setText(DateUtil.getMyCollectTime(collection.getCtime()));
		holder.mCname.setText(collection.getCname());
		holder.mLname.setText(collection.getLname());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CheckTestActivity.class);
				// These extra keys must match the ones CheckTestActivity reads.
				intent.putExtra("view_test", true);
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
