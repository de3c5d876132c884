package com.dorvizo.teachertools_shuzhou.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Pages a saved record list: getCount() shows 10 rows per page shown, capped at the total. The
 * offline screens add a "more" footer while hasMoreData() is true and call addPage() from it.
 */
public abstract class OffLineBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	// OnLineBaseAdapter changes these too.
	int mPageSize = 10;
	int mPages = 1;

	public OffLineBaseAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	protected abstract int getTotal();

	@Override
	public int getCount() {
		return Math.min(getTotal(), mPages * mPageSize);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void addPage() {
		mPages++;
		notifyDataSetChanged();
	}

	public boolean hasMoreData() {
		return getCount() < getTotal();
	}
}
