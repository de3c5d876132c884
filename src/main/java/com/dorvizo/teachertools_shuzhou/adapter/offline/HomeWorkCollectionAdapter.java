/*
 * Lists saved homework records, each row showing a collect time and the record's cname and lname.
 * A tap opens CheckHomeWorkOffLineActivity with the record under "homework_collection". A long
 * press asks for confirmation before deleting. On OK the record is removed from the list shared
 * with the caller, deleted from the database through the DAO, and the list redraws.
 */
package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.online.CheckHomeWorkOffLineActivity;
import com.dorvizo.teachertools_shuzhou.adapter.base.OffLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;

import java.util.List;

public class HomeWorkCollectionAdapter extends OffLineBaseAdapter {

	private List<HomeWorkCollection> mHomeWorkCollections;

	public HomeWorkCollectionAdapter(Context context, List<HomeWorkCollection> homeWorkCollections) {
		super(context);
		mHomeWorkCollections = homeWorkCollections;
	}

	@Override
	protected int getTotal() {
		// Reports the list size as the total, so an empty list produces no rows.
		return mHomeWorkCollections.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record itself, so a caller can use the item directly without indexing the
		// list.
		return mHomeWorkCollections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered, and its text views are cached
		// in the tag for reuse.
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root element in XML are not
			// applied to the row.
			convertView = mLayoutInflater.inflate(R.layout.listitem_homework_collection, null);
			holder = new ViewHolder();
			holder.mCtime = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.mCname = (TextView) convertView.findViewById(R.id.tv_cname);
			holder.mLname = (TextView) convertView.findViewById(R.id.tv_lname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeWorkCollection collection = mHomeWorkCollections.get(position);
		// The collect time is formatted by DateUtil.getMyCollectTime instead of the fixed date
		// pattern other lists use.
		holder.mCtime.setText(DateUtil.getMyCollectTime(collection.getCtime()));
		holder.mCname.setText(collection.getCname());
		holder.mLname.setText(collection.getLname());

		// Both listeners are replaced on every bind, so a recycled row always acts on the record
		// it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CheckHomeWorkOffLineActivity.class);
				intent.putExtra("homework_collection", collection);
				mContext.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Nothing is deleted unless OK is pressed. Cancel has a null listener, so it only
				// closes the dialog.
				new AlertDialog.Builder(mContext).setTitle(R.string.notice)
						.setMessage(R.string.confirm_delete)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The record returned by remove(position) is the one the DAO
								// deletes, so the list and the database lose the same entry.
								HomeWorkCollectionDao.getInstance().deleteCollection(
										TTApplication.getInstance().getSQLiteDatabase(), mHomeWorkCollections.remove(position));
								notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.cancel, null).show();
				// Consumed, so the row's click does not also open the record.
				return true;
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
