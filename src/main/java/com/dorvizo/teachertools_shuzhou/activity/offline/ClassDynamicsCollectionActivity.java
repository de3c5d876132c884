/*
 * Lists saved class dynamics from the local database through ClassDynamicsCollectionDao. The
 * adapter pages the records, and the "more" footer from BaseViewActivity calls showMore(), which
 * adds one page. The footer is shown only while records are still hidden.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.offline.ClassDynamicsCollectionAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.ClassDynamicsCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;

import java.util.List;

/**
 * Shows saved class dynamics a page at a time, with a footer that loads the next page. Each row
 * opens its record in ClassDynamicsActivity or deletes it.
 */
public class ClassDynamicsCollectionActivity extends BaseViewActivity {

	private ClassDynamicsCollectionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classdynamics_collection);

		findView();
		// findView must run first, because initView attaches the footer and the adapter to
		// mListView.
		initView();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_classdynamics_collections);
	}

	private void initView() {
		addFooterView();
		initTitleBar("离线--班级动态记录", false, false);

		List<ClassDynamicsCollection> collections = ClassDynamicsCollectionDao.getInstance().getCollections(db);
		if (collections != null && collections.size() > 0) {
			mAdapter = new ClassDynamicsCollectionAdapter(this, collections);
			mListView.setAdapter(mAdapter);
			// A list that fits in the first page needs no footer. With a page size of 10, 10
			// records remove it and 11 keep it.
			if (collections.size() <= mAdapter.getPageSize()) {
				removeFooterView();
			}
		} else {
			TextView noRecord_textView = (TextView) findViewById(R.id.noRecord_textView);
			// With no records, mAdapter stays null and only the empty notice shows.
			noRecord_textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载更多数据
	 */
	@Override
	protected void showMore() {
		// The footer comes off first and goes back only if records are still hidden. For example,
		// with 25 records, the second page shows 20 and keeps the footer, and the third shows 25
		// and drops it.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}
}
