/*
 * Shows the saved homework-review records from HomeWorkCollectionDao page by page, using the
 * ListView, footer helpers, db and showMore hook inherited from BaseViewActivity.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.offline.HomeWorkCollectionAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;

import java.util.List;

public class HomeWorkCollectionActivity extends BaseViewActivity {

	private HomeWorkCollectionAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_collection);
		
		findView();
		initView();
	}
	
	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_homework_collections);
	}
	
	private void initView() {
		// The footer is added before setAdapter because ListView on older Android versions only
		// accepts footers added before the adapter; it is then removed if everything fits on one
		// page.
		addFooterView();
		initTitleBar("离线--查阅作业记录", false, false);
	
		List<HomeWorkCollection> collections = HomeWorkCollectionDao.getInstance().getCollections(db);
		if (collections != null && collections.size() > 0) {
			mAdapter = new HomeWorkCollectionAdapter(this, collections);
			mListView.setAdapter(mAdapter);
			// If getPageSize returned 10, 10 records would remove the footer while 11 would keep
			// it for a second page.
			if (collections.size() <= mAdapter.getPageSize()) {
				removeFooterView();
			}
		} else {
			TextView noRecord_textView = (TextView) findViewById(R.id.noRecord_textView);
			noRecord_textView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载更多数据
	 */
	@Override
	protected void showMore() {
		// The footer is taken off before the adapter grows, then put back only while the adapter
		// reports more records to show.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}
}
