/*
 * Shows class dynamics in one of two modes, chosen by the "view" intent extra. In live mode the
 * teacher picks classes, or all classes, and results load through the base activity. In view mode
 * the activity replays a ClassDynamicsCollection that CollectionRecord saved earlier. findView and
 * initView both branch on whether mClassDynamicsCollection is set, so in view mode the search
 * controls are never looked up or wired. onDataLoad feeds mClassDynamicsResult into a paged
 * ClassDynamicsAdapter, and showMore pages through it while the footer row is shown. The
 * whole-class check box and the restored selection share the "chekced_all_" and "chekced_items_"
 * keys held by the application object.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.ClassDynamicsAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.ClassDynamicsCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

public class ClassDynamicsActivity extends BaseViewActivity implements
		CompoundButton.OnCheckedChangeListener {
	private ClassDynamicsAdapter mAdapter;

	private CheckBox mSelectedWholeCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = -1;
		// In view mode a missing collection ends the screen through onBackPressed and returns
		// before setContentView, so no view is looked up.
		if (getIntent().getBooleanExtra("view", false)) {
			mClassDynamicsCollection = (ClassDynamicsCollection) getIntent()
					.getSerializableExtra("dynamics_collection");
			if (mClassDynamicsCollection == null) {
				onBackPressed();
				return;
			} else {
				layoutId = R.layout.activity_view_dynamics;
			}
		} else {
			layoutId = R.layout.activity_class_dynamics;
		}
		setContentView(layoutId);
		setCurrentActivityMode(4);
		setCurrentActivityName("dynamics");
		findView();
		initView();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_class_dynamics);
		if (mClassDynamicsCollection == null) {
			mBtnSearch = (Button) findViewById(R.id.btn_search);
			mBtnCollection = (Button) findViewById(R.id.btn_collection);
			mSelectedClassnames = (TextView) findViewById(R.id.tv_selected_classname);
			mClassSpinner = (TextView) findViewById(R.id.tv_spinner_classes);
			mSelectedWholeCheckBox = (CheckBox) findViewById(R.id.cb_select_whole);
		}
	}

	private void initView() {
		addFooterView();
		initTitleBar("班级动态", false, false);
		mIsMultiSelectClass = true;
		if (mClassDynamicsCollection == null) {
			showChooseDialog(2, "", false);
			mBtnSearch.setOnClickListener(this);
			mBtnCollection.setOnClickListener(this);
			mClassSpinner.setOnClickListener(this);
			mSelectedWholeCheckBox.setOnCheckedChangeListener(this);
		} else {
			initCollectionBar(mClassDynamicsCollection.getCtime(),
					mClassDynamicsCollection.getCname(), "");
			mClassDynamicsResult = mClassDynamicsCollection.getResult();
			// Saved results are shown straight away, because the collection already carries its
			// result.
			onDataLoad();
		}
	}

	@Override
	protected void showMore() {
		removeFooterView();
		// The footer is removed first and re-added only while hasMoreData holds, so no "more" row
		// stays after the last page.
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}

	@Override
	protected void onDataLoad() {
		if (mAdapter == null) {
			mAdapter = new ClassDynamicsAdapter(this, mClassDynamicsResult);
			if (mClassDynamicsCollection != null) {
				// Replayed collections use a page size of 20; live results keep the adapter's own
				// page size.
				mAdapter.setPageSize(20);
			}
			mListView.setAdapter(mAdapter);
			// The footer stays only when the list is longer than one page: with a page size of 20,
			// 20 items remove it and 21 keep it.
			if (mClassDynamicsResult.getInfo().size() <= mAdapter.getPageSize()) {
				removeFooterView();
			}
		} else {
			removeFooterView();
			mAdapter.setResult(mClassDynamicsResult);
			if (mClassDynamicsResult.getInfo().size() > mAdapter.getPageSize()) {
				addFooterView();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mSearchTotal = isChecked;
		mDataFitCondition = false;
		if (isChecked) {
			if (checkDatas(2)) {
				// Choosing all classes clears the per-class flags before the label is replaced
				// with the all-classes text.
				clearSelected(mClassSelected);
				updateSelectedClassNames();
				mSelectedClassnames.setText("已选择全部班级");
				mTTApplication.putClassBackupData("chekced_all_", mActivityName,
						"chekced_all_");
			} else {
				mSearchTotal = false;
				// Unchecking here fires this listener again with isChecked false, which refreshes
				// the class names and removes the "chekced_all_" entry.
				buttonView.setChecked(false);
				MiscUtil.toastShortShow(ClassDynamicsActivity.this,
						"找不到班级列表，请点击右边加载~！");
			}
		} else {
			updateSelectedClassNames();
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_all_");
		}
	}

	@Override
	protected void CollectionRecord() {

		// Nothing is saved, and no toast is shown, when getDynamicsParams returns null. The class
		// label is "所有班级" in whole-class mode and the spinner text otherwise, and the current time
		// becomes the collection time.
		if (getDynamicsParams() != null) {
			if (mClassDynamicsResult != null) {
				ClassDynamicsCollection collection = new ClassDynamicsCollection();
				String classVal = mSearchTotal ? "所有班级" : mClassSpinner
						.getText().toString();
				collection.setCtime(System.currentTimeMillis());
				collection.setCname(classVal);
				collection.setResult(mClassDynamicsResult);
				ClassDynamicsCollectionDao.getInstance().insertCollection(db,
						collection);
				MiscUtil.toastShortShow(this, "加入收藏");
			} else {
				MiscUtil.toastShortShow(this, "请加载数据后再收藏~！");
			}
		}
	}

	private void initBackupedData() {
		String isCheckedAll = mTTApplication.getClassBackupedData(
				"chekced_all_", mActivityName);
		String storedClassIds = mTTApplication.getClassBackupedData(
				"chekced_items_", mActivityName);
		// The all-classes entry wins over stored class ids. Either one is applied only when
		// checkDatas(2) succeeds; otherwise both keys are removed.
		if (isValidText(isCheckedAll) && checkDatas(2)) {
			mSearchTotal = true;
			mSelectedWholeCheckBox.setChecked(true);
			clearSelected(mClassSelected);
			updateSelectedClassNames();
			mSelectedClassnames.setText("已选择全部班级");
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_items_");
		} else if (isValidText(storedClassIds) && checkDatas(2)) {
			// Each comma-separated id is used as an index into mClassSelected, so "0,3" sets
			// entries 0 and 3. A non-numeric entry throws NumberFormatException, and an
			// out-of-range one throws ArrayIndexOutOfBoundsException.
			for (String classId : storedClassIds.split(",")) {
				mClassSelected[Integer.valueOf(classId)] = true;
			}
			convertSelected(mClassSelected, mClassSelectedLastest);
			updateSelectedClassNames();
		} else {
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_all_",
					"chekced_items_");
		}
	}

	private void initTextView() {
		// Unchecking the box also runs onCheckedChanged, which removes the all-classes entry.
		mSelectedWholeCheckBox.setChecked(false);
		mClassSpinner.setText(null);
	}
}
