/*
 * Shows the saved personal voice records from VoiceResultCollectionDao in pages like the other
 * offline collection screens, and also shows a delete-guide overlay until the user dismisses it
 * once. The overlay state lives in the TTApplication boolean stored under
 * isFristOpen_personalVoice.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.offline.VoiceCollectionAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceResultCollection;

import java.util.List;

public class VoiceCollectionActivity extends BaseViewActivity {

	private VoiceCollectionAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_collection);
		
		findView();
		initView();
	}
	
	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_voice_collections);
		
		boolean isFrist = TTApplication.getBooleanValue(this, "isFristOpen_personalVoice");
		// The overlay appears on every open while the flag reads true; tapping the guide image
		// stores false and hides it, so later opens skip it.
		if (isFrist) {
			// Declared final so the click listener can hide this layout.
			final RelativeLayout guideReLayout = (RelativeLayout) findViewById(R.id.delete_guide_reLayout);
			ImageView guideImg = (ImageView) findViewById(R.id.delete_guide_imgView);
			guideReLayout.setVisibility(View.VISIBLE);
			guideImg.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					TTApplication.setBooleanValue(VoiceCollectionActivity.this, "isFristOpen_personalVoice", false);
					guideReLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void initView() {
		// The footer goes on before setAdapter and is dropped below when the first page already
		// holds every record.
		addFooterView();
		initTitleBar("离线--个人声音记录", false, false);
		
		List<VoiceResultCollection> collections = VoiceResultCollectionDao.getInstance().getCollections(db);
		if (collections != null && collections.size() > 0) {
			mAdapter = new VoiceCollectionAdapter(this, collections);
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
		removeFooterView();
		// addPage grows what the adapter shows; the footer returns only if hasMoreData still
		// reports records left.
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}
}
