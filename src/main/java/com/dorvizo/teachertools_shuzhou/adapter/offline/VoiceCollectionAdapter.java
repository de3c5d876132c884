/*
 * Lists saved voice results, showing each result's collect time, name, bname, lname and score. A
 * tap opens PlayActivity with the inner VoiceResult, not the collection wrapper, and with "view"
 * set to true. A long press builds a confirmation dialog, shows it, and then passes it to
 * Commutil.setDialogButtonCenter. On OK the record is removed from the list shared with the
 * caller, deleted from the database through the DAO, and the list redraws.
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
import com.dorvizo.teachertools_shuzhou.activity.PlayActivity;
import com.dorvizo.teachertools_shuzhou.adapter.base.OffLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceResultCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.VoiceResult;
import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;

import java.util.List;

public class VoiceCollectionAdapter extends OffLineBaseAdapter {

	private List<VoiceResultCollection> mVoiceResultCollections;

	public VoiceCollectionAdapter(Context context, List<VoiceResultCollection> voiceResultCollections) {
		super(context);
		mVoiceResultCollections = voiceResultCollections;
	}

	@Override
	protected int getTotal() {
		// Reports the list size as the total, so an empty list produces no rows.
		return mVoiceResultCollections.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the collection record itself rather than its inner VoiceResult.
		return mVoiceResultCollections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. All five text views are cached
		// in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_voice_collection, null);
			holder = new ViewHolder();
			holder.mCtime = (TextView) convertView.findViewById(R.id.tv_ctime);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mVbook = (TextView) convertView.findViewById(R.id.tv_vbook);
			holder.mVlesson = (TextView) convertView.findViewById(R.id.tv_vLesson);
			holder.mVscore = (TextView) convertView.findViewById(R.id.tv_vScore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VoiceResultCollection collection = mVoiceResultCollections.get(position);
		// Most displayed fields come from the inner result rather than the collection. The result
		// is final because the click listener captures it.
		final VoiceResult result = collection.getResult();
		holder.mCtime.setText(DateUtil.getMyCollectTime(collection.getCtime()));
		holder.mName.setText(result.getName());
		holder.mVbook.setText(result.getBname());
		// Each '@' in the lesson name is shown as an apostrophe; for example, "Let@s go" is
		// displayed as "Let's go".
		holder.mVlesson.setText(result.getLname().replace("@", "'"));
		// Concatenating with an empty string makes the score text, so setText shows its value
		// rather than treating a number as a string resource id.
		holder.mVscore.setText("" + result.getScore());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PlayActivity.class);
				// PlayActivity receives the VoiceResult under "voice_result" along with the "view"
				// flag, not the collection wrapper.
				intent.putExtra("voice_result", result);
				intent.putExtra("view", true);
				mContext.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				// Unlike the homework list, this dialog is created from the builder explicitly, so
				// the dialog object is kept for the call after show().
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setTitle(R.string.notice)
						.setMessage(R.string.confirm_delete)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// remove(position) returns the removed record, and that same
								// record is handed to the DAO, so the list and the database lose
								// the same entry.
								VoiceResultCollectionDao.getInstance().deleteCollection(
										TTApplication.getInstance().getSQLiteDatabase(), mVoiceResultCollections.remove(position));
								notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.cancel, null);
				// create() then show() yields the dialog instance that is passed on below.
				AlertDialog dialog = builder.create();
				dialog.show();
				// The dialog is passed on only after show(), which is the point at which an
				// AlertDialog's buttons exist.
				Commutil.setDialogButtonCenter(dialog);

				// Consumed, so the row's click does not also open the record.
				return true;
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView mCtime;
		public TextView mName;
		public TextView mVbook;
		public TextView mVlesson;
		public TextView mVscore;
	}

}
