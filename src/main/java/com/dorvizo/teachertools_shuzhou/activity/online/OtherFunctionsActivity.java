/*
 * A titled placeholder screen whose back arrow returns to the previous screen and whose right-hand
 * icon is hidden.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseActivity;

/**
 * 其他功能: a titled screen; back leaves it.
 */
public class OtherFunctionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_functions);
		((TextView) findViewById(R.id.title)).setText("其他功能");
		findViewById(R.id.back_imgView).setOnClickListener(this);
		findViewById(R.id.right_imgView).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_imgView) {
			onBackPressed();
		}
	}
}
