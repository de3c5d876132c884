/*
 * Shows the saved stage-report records from StageReportCollectionDao in pages, through the list
 * view, footer helpers, db and showMore hook inherited from BaseViewActivity; the adapter holds
 * the paging state.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.offline.StageReportCollectionAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.StageReportCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.stagereport.StageReportCollection;

import java.util.List;

public class StageReportCollectionActivity extends BaseViewActivity {
	
	private StageReportCollectionAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stagereport_collection);
		
		findView();
		initView();
	}
	
	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_stagereport_collections);
	}
	
	private void initView() {
		// Added before setAdapter, as ListView needs on older Android releases; removed again
		// below when one page holds every record.
		addFooterView();
		initTitleBar("离线--阶段报告记录", false, false);
		
		List<StageReportCollection> collections = StageReportCollectionDao.getInstance().getCollections(db);
		// A null or empty result leaves mAdapter null and shows the no-record text instead of a
		// list.
		if (collections != null && collections.size() > 0) {
			mAdapter = new StageReportCollectionAdapter(this, collections);
			mListView.setAdapter(mAdapter);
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
		// Removing first and re-adding only when hasMoreData is true means the footer disappears
		// once the final page is loaded.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}
}
