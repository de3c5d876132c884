/*
 * Shows the DirectHomeWorkCollection records kept in the local database in a paged ListView.
 * onCreate sets the layout, binds the list in findView and then calls initView, which reads every
 * record through the DAO and hands them all to the adapter. The adapter decides how many rows are
 * visible. showMore, a BaseViewActivity hook, asks it for one more page and keeps the footer only
 * while more remain.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.os.Bundle;
import android.widget.ListView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.offline.DirectHomeWorkCollectionAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.DirectHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectHomeWorkCollection;

import java.util.List;

public class DirectHomeWorkCollectionActivity extends BaseViewActivity {
	private DirectHomeWorkCollectionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_collection);
		findView();
		initView();
	}
	/**
	 * Must run before initView, which sets the adapter on mListView.
	 */
	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_homework_collections);
	}

	private void initView() {
		addFooterView();
		initTitleBar("离线--查阅小导演记录", false, mTTApplication.hasLogin());
		List<DirectHomeWorkCollection> collections = DirectHomeWorkCollectionDao.getInstance().getCollections(db);
		mAdapter = new DirectHomeWorkCollectionAdapter(this,collections);
		mListView.setAdapter(mAdapter);
		// When every record fits on the first page (for example 8 records with a page size of 10),
		// there is nothing more to load, so the footer is taken away.
		if (collections.size() <= mAdapter.getPageSize()) {
			removeFooterView();
		}
	}

	@Override
	protected void showMore() {
		// The footer is removed first and added back only if the adapter still has data after
		// growing, so it disappears once the last page is shown.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}
}
