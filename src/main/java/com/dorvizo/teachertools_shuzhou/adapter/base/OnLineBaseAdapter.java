package com.dorvizo.teachertools_shuzhou.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * Pages a server result list: getCount() shows pageSize rows per page shown, capped at the total.
 * The screens add a "more" footer while hasMoreData() is true and call addPage() from it.
 */
public abstract class OnLineBaseAdapter extends OffLineBaseAdapter {

	public OnLineBaseAdapter(Context context) {
		super(context);
	}

	/**
	 * The rows: the info list of the result shown now.
	 */
	protected abstract List<?> getList();

	@Override
	protected int getTotal() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
		notifyDataSetChanged();
	}

	/**
	 * Called by setResult: a new result starts again at its first page.
	 */
	protected void resetPages() {
		mPages = 1;
		notifyDataSetChanged();
	}
}
