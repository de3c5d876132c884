package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.activity.online.CheckDirectActivity;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectHomeWorkCollection;

import java.util.List;

/**
 * Lists saved "little director" collections. A tap opens one read-only in CheckDirectActivity.
 */
public class DirectHomeWorkCollectionAdapter extends ReportCollectionAdapter {

	public DirectHomeWorkCollectionAdapter(Context context, List<DirectHomeWorkCollection> collections) {
		// These extra keys must match the ones CheckDirectActivity reads.
		super(context, collections, CheckDirectActivity.class, "view");
	}
}
