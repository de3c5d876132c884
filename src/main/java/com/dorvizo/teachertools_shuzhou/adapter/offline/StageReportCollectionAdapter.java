/*
 * Pages saved stage reports through OffLineBaseAdapter, with the stored list size as the paging
 * total. Rows are inflated from the homework collection row layout.
 */
package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.adapter.base.OffLineBaseAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.stagereport.StageReportCollection;

import java.util.List;

/**
 * Lists saved stage reports a page at a time, one row each.
 */
public class StageReportCollectionAdapter extends OffLineBaseAdapter {

	private List<StageReportCollection> mStageReportCollections;

	public StageReportCollectionAdapter(Context context, List<StageReportCollection> stageReportCollections) {
		super(context);
		mStageReportCollections = stageReportCollections;
	}

	@Override
	protected int getTotal() {
		// This size is the total that getCount() caps the shown pages at.
		return mStageReportCollections.size();
	}

	@Override
	public Object getItem(int position) {
		return mStageReportCollections.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A row is inflated only when there is no recycled one to reuse.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listitem_homework_collection, viewGroup, false);
		}
		return convertView;
	}
}
