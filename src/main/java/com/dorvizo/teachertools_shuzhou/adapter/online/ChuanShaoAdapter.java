package com.dorvizo.teachertools_shuzhou.adapter.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.common.data.model.EveryThingTabooModel;

import java.util.List;

/**
 * Lists class medleys (串烧), online pages or saved ones. The play icon of a row hands its medley to
 * the PlayCallBack; the row itself stays free for the list's long press.
 */
public class ChuanShaoAdapter extends BaseAdapter {

	private Context mContext;
	private List<EveryThingTabooModel> mDatas;
	private PlayCallBack mPlayCallBack;

	/**
	 * The list is kept, not copied, so a caller that removes from it and calls
	 * notifyDataSetChanged sees the change.
	 */
	public ChuanShaoAdapter(Context context, List<EveryThingTabooModel> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setPlayCallBack(PlayCallBack playCallBack) {
		mPlayCallBack = playCallBack;
	}

	public void addDatas(List<EveryThingTabooModel> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public void clearDatas() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_chuanshao, parent, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.tv_cs_name);
			holder.mClassName = (TextView) convertView.findViewById(R.id.tv_cs_class);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_cs_time);
			holder.mPlay = convertView.findViewById(R.id.iv_cs_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EveryThingTabooModel modle = mDatas.get(position);
		holder.mName.setText("串烧" + modle.id);
		holder.mClassName.setText(modle.class_name);
		holder.mTime.setText(modle.collection_time);
		holder.mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayCallBack != null) {
					mPlayCallBack.OnClick(modle);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView mName;
		public TextView mClassName;
		public TextView mTime;
		public View mPlay;
	}

	public interface PlayCallBack {
		void OnClick(EveryThingTabooModel modle);
	}
}
