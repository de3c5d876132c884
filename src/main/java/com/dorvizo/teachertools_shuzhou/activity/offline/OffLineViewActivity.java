/*
 * Offline menu screen that sends each of five buttons to its collection activity and the back
 * image to onBackPressed; the activity itself is the click listener for all six views.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;

public class OffLineViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_view);
		
		findView();
	}
	
	private void findView() {
		((TextView) findViewById(R.id.title)).setText(getString(R.string.offline));
		findViewById(R.id.back_imgView).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the right image's space in the title bar, so the title
		// layout does not shift.
		findViewById(R.id.right_imgView).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.btn_voice_colltction).setOnClickListener(this);
		findViewById(R.id.btn_chuanshao_collection).setOnClickListener(this);
		findViewById(R.id.btn_homework_collection).setOnClickListener(this);
		findViewById(R.id.btn_stage_report_collection).setOnClickListener(this);
		findViewById(R.id.btn_class_dynamics_collection).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Stays null for the back image and any unmatched id, which skips startActivity below.
		Intent intent = null;
		switch(v.getId()) {
			case R.id.btn_voice_colltction: {
				intent = new Intent(this, VoiceCollectionActivity.class);
				break;
			}
			case R.id.btn_chuanshao_collection: {
				intent = new Intent(this, ChuanShaoCollection.class);
				break;
			}
			case R.id.btn_homework_collection: {
				intent = new Intent(this, HomeWorkCollectionActivity.class);
				break;
			}
			case R.id.btn_stage_report_collection: {
				intent = new Intent(this, StageReportCollectionActivity.class);
				break;
			}
			case R.id.btn_class_dynamics_collection: {
				intent = new Intent(this, ClassDynamicsCollectionActivity.class);
				break;
			}
			// This is the last case, so leaving the switch without a break changes nothing.
			case R.id.back_imgView:
				onBackPressed();
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
