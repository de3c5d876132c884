/*
 * Lets a teacher assign direct homework and browse what was assigned before, in a paged list.
 * onCreate sets the mode and name on BaseViewActivity, then findView binds the class, book,
 * lesson, end-date, remark, submit and search widgets into fields the base class declares, and
 * initView routes their clicks to onClick. Submit checks the account and the end date before
 * calling assignDirectHomework. History results arrive through onDataLoad, which creates or
 * refreshes the adapter, and showMore pages it further.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.AssignedDirectHomeWorkAdapter;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

public class AssignDirectActivity extends BaseViewActivity {

	/**
	 * Created by the first onDataLoad and reused afterwards through setResult.
	 */
	private AssignedDirectHomeWorkAdapter mAdapter;
	private Button mBtnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assign_direct);
		setCurrentActivityMode(9);
		setCurrentActivityName("assgin");
		findView();
		initView();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_homework_history);
		mTeacherNameTextView = (TextView) findViewById(R.id.teacher_name_text);
		mClassSpinner = (TextView) findViewById(R.id.tv_spinner_classes);
		mClassSpinner_assignhwr = (TextView) findViewById(R.id.tv_spinner_classes_assignhwr);
		mBookSpinner = (TextView) findViewById(R.id.tv_spinner_books);
		mLessonSpinner = (TextView) findViewById(R.id.tv_spinner_lessons);
		mEndTime = (TextView) findViewById(R.id.dp_end_time);
		mEndTime_assignhwr= (TextView) findViewById(R.id.dp_end_time_direct);
		mRemarkeEditText = (EditText) findViewById(R.id.tv_remark);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_homework);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
	}

	private void initView() {
		addFooterView();
		initTitleBar("布置小导演", false, mTTApplication.hasLogin());
		mIsMultiSelectClass = true;
		mIsMultiSelectLesson = true;
		initDatePickerDialog(this);
		mRemarkeEditText.setText("");
		// Every picker and button uses this activity as its listener. onClick passes each click to
		// super.onClick and handles only the submit button itself.
		mClassSpinner.setOnClickListener(this);
		mBookSpinner.setOnClickListener(this);
		mLessonSpinner.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mEndTime_assignhwr.setOnClickListener(this);
		mClassSpinner_assignhwr.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every view, so clicks on the pickers, date fields and search
		// button are left to the base class.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit_homework:
			MiscUtil.hideInputMethdView(this, mRemarkeEditText);
			// An account whose user name contains either marker string is refused before any other
			// check.
			String userName = mTTApplication.getUserInfo("user_name");
			if (userName.contains("kouyu") || userName.contains("课题辅导员")) {
				
				MiscUtil.toastShortShow(this, "您是观摩帐号，不能布置作业");
				return;
			}
			// The checks stop at the first failure, so only one toast shows at a time.
			if (mEndDate == null) {
				MiscUtil.toastShortShow(this, "请设置截止时间");
				return;
			}
			// A negative comparison result means the end date is before today and is rejected. A
			// result of zero, meaning today, passes.
			if (DateUtil.compareToToday(mEndDate) < 0) {
				MiscUtil.toastShortShow(this, "提交作业截止时间不能早于今天");
				return;
			}
			// A NullPointerException thrown by assignDirectHomework becomes a failure toast
			// instead of ending the activity.
			try {
				assignDirectHomework();
			} catch (NullPointerException e) {
				MiscUtil.toastShortShow(this, "布置作业失败");
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void showMore() {
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}

	@Override
	protected void onDataLoad() {
		System.out.println("onDataLoad>>>>>>>>>mAdapter>>>"+mAdapter);
		// The first load builds the adapter, and later loads reuse it via setResult. With 10 or
		// fewer items (for example 7) the footer is removed. With more than 10 items (for example
		// 12), the else branch removes the footer and then adds it back, so it is never added
		// twice.
		if (mAdapter == null) {
			mAdapter = new AssignedDirectHomeWorkAdapter(this, mAssignedDirectHomeworkResult);
			mListView.setAdapter(mAdapter);
			if (mAssignedDirectHomeworkResult.getInfo().size() <= 10) {
				removeFooterView();
			}
		} else {
			removeFooterView();
			mAdapter.setResult(mAssignedDirectHomeworkResult);
			if (mAssignedDirectHomeworkResult.getInfo().size() > 10) {
				addFooterView();
			}
		}
	}

	/**
	 * Restores the class, book and lesson choices saved under mActivityName. Each saved value is
	 * applied only when it is non-empty and checkDatas accepts it. Otherwise its keys are removed,
	 * so the same choice is not tried again.
	 */
	private void initBackupedData() {
		String checkedItem = mTTApplication.getClassBackupedData("chekced_item_", mActivityName);
		String item_name = mTTApplication.getClassBackupedData("name_", mActivityName);
		if (isValidText(checkedItem) && checkDatas(7)) {
			mClassAssignHWRCheckedItem = Integer.valueOf(checkedItem);
			mClassSpinner_assignhwr.setText(item_name);
		} else {
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_item_", "name_");
		}
		String checkedItems = mTTApplication.getClassBackupedData("chekced_items_", mActivityName);

		if (isValidText(checkedItems) && checkDatas(2)) {
			// Saved indices are comma-separated. For example, "0,2" sets entries 0 and 2 of
			// mClassSelected, and both selection arrays are then passed to convertSelected before
			// the names are refreshed.
			String[] items = checkedItems.split(",");
			for (String i : items) {
				mClassSelected[Integer.valueOf(i)] = true;
			}
			convertSelected(mClassSelected, mClassSelectedLastest);
			updateSelectedClassNames();
		} else {
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_items_");
		}
		checkedItem = mTTApplication.getBookBackupedData("chekced_item_", mActivityName);
		item_name = mTTApplication.getBookBackupedData("name_", mActivityName);
		// Lessons depend on the book. They are restored only inside this branch, and only when the
		// saved book_id is also valid. If the book fails its check, the lesson keys are dropped
		// with it.
		if (isValidText(checkedItem) && checkDatas(3)) {
			mBookCheckedItem = Integer.valueOf(checkedItem);
			mBookSpinner.setText(item_name);
			String book_id = mTTApplication.getLessonBackupedData("book_id_", mActivityName);
			checkedItems = mTTApplication.getLessonBackupedData("chekced_items_", mActivityName);
			if (isValidText(checkedItems) && isValidText(book_id) && checkDatas(4, book_id)) {
				String[] items = checkedItems.split(",");
				for (String i : items) {
					mLessonSelected[Integer.valueOf(i)] = true;
				}
				convertSelected(mLessonSelected, mLessonSelectedLastest);
				updateSelectedLessonNames(book_id);
			} else {
				mTTApplication.removeLessonBackupedData(mActivityName, "book_id_", "chekced_items_");
			}
		} else {
			mTTApplication.removeBookBackupedData(mActivityName, "chekced_item_", "name_");
			mTTApplication.removeLessonBackupedData(mActivityName, "book_id_", "chekced_items_");
		}
	}

}
