package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.activity.online.CheckTestActivity;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkCollection;

import java.util.List;

/**
 * Lists saved test collections. A tap opens one read-only in CheckTestActivity.
 */
public class TestHomeWorkCollectionAdapter extends ReportCollectionAdapter {

	public TestHomeWorkCollectionAdapter(Context context, List<TestHomeWorkCollection> collections) {
		// These extra keys must match the ones CheckTestActivity reads.
		super(context, collections, CheckTestActivity.class, "view_test");
	}
}
