/*
 * Lists saved class-dynamics records, each row showing the record's date and name with Look and
 * Delete buttons. Look opens ClassDynamicsActivity with the record and a "view" flag set to true.
 * Delete removes the record from the list it shares with the caller, deletes it from the database
 * through the DAO and redraws. It relies on the inherited context and layout inflater.
 */
package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.online.ClassDynamicsActivity;
import com.dorvizo.teachertools_shuzhou.adapter.base.OffLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.ClassDynamicsCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;

import java.util.List;

public class ClassDynamicsCollectionAdapter extends OffLineBaseAdapter {

	private List<ClassDynamicsCollection> mClassDynamicsCollections;

	public ClassDynamicsCollectionAdapter(Context context, List<ClassDynamicsCollection> classDynamicsCollections) {
		super(context);
		mClassDynamicsCollections = classDynamicsCollections;
	}

	@Override
	protected int getTotal() {
		// Reports the list size as the total, so an empty list produces no rows.
		return mClassDynamicsCollections.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record; a caller that needs the record
		// must index the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and kept in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_classdynamics_collection, viewGroup, false);
			holder = new ViewHolder();
			holder.mCtime = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.mCname = (TextView) convertView.findViewById(R.id.tv_cname);
			holder.mBtnLook = (Button) convertView.findViewById(R.id.btn_look);
			holder.mBtnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ClassDynamicsCollection collection = mClassDynamicsCollections.get(position);
		// The stored time is shown as year/month/day, for example 2015/03/07.
		holder.mCtime.setText(DateUtil.formatDate(collection.getCtime(), "yyyy/MM/dd"));
		holder.mCname.setText(collection.getCname());
		// Listeners are set on every bind because a recycled row would otherwise keep callbacks
		// that capture its previous record.
		holder.mBtnLook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ClassDynamicsActivity.class);
				// The record goes in the intent under "dynamics_collection" and "view" is set to
				// true; the activity reads both keys.
				intent.putExtra("dynamics_collection", collection);
				intent.putExtra("view", true);
				mContext.startActivity(intent);
			}
		});
		holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// remove(position) drops the row from the list and returns the removed record.
				// That returned record is the one passed to the DAO for deletion, and the list has
				// already changed when notifyDataSetChanged redraws.
				ClassDynamicsCollectionDao.getInstance().deleteCollection(TTApplication.getInstance().getSQLiteDatabase(),
						mClassDynamicsCollections.remove(position));
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public Button mBtnDelete;
		public Button mBtnLook;
		public TextView mCname;
		public TextView mCtime;
	}
}
