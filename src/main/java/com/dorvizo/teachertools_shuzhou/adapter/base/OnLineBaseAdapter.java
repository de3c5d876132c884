package com.dorvizo.teachertools_shuzhou.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Pages a server result list: getCount() shows pageSize rows per page shown, capped at the total.
 * The screens add a "more" footer while hasMoreData() is true and call addPage() from it.
 */
public abstract class OnLineBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	private int mPageSize = 10;
	private int mPages = 1;

	public OnLineBaseAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	protected abstract int getTotal();

	@Override
	public int getCount() {
		return Math.min(getTotal(), mPages * mPageSize);
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
		notifyDataSetChanged();
	}

	public void addPage() {
		mPages++;
		notifyDataSetChanged();
	}

	public boolean hasMoreData() {
		return getCount() < getTotal();
	}

	/**
	 * Called by setResult: a new result starts again at its first page.
	 */
	protected void resetPages() {
		mPages = 1;
		notifyDataSetChanged();
	}
}
