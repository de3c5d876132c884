/*
 * Lets a teacher assign homework to chosen classes, a book and its lessons, and browse assigned
 * homework in a paged list. onCreate sets the mode and name on BaseViewActivity, then findView and
 * initView bind the shared widget fields and route their clicks to onClick. Submit validates the
 * account and the form, then sends a saveHomework2 request built by getAssignHomeworkParams. The
 * reply comes back through onNetSuccess or onNetError. History data arrives through onDataLoad,
 * which creates or refreshes the adapter, and showMore adds further pages.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.AssignedHomeWorkAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveHomeworkResult;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;

public class AssignHomeWorkActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

	/**
	 * Created by the first onDataLoad and reused afterwards through setResult.
	 */
	private AssignedHomeWorkAdapter mAdapter;
	private Button mBtnSubmit;
	/**
	 * Its checked state is copied into str_sige, which goes into the submit parameters.
	 */
	CheckBox cb_sige;

	/**
	 * Holds "1" while cb_sige is checked and "0" otherwise. It stays "0" until the box first
	 * changes.
	 */
	String str_sige = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assign_homework);
		setCurrentActivityMode(1);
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
		mEndTime_assignhwr = (TextView) findViewById(R.id.dp_end_time_assignhwr);
		mRemarkeEditText = (EditText) findViewById(R.id.tv_remark);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_homework);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mListView.setOnItemClickListener(this);
		cb_sige = (CheckBox) findViewById(R.id.cb_sige);
		// Keeps str_sige in step with the checkbox, so submit reads a string instead of querying
		// the view.
		cb_sige.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				str_sige=isChecked?"1":"0";
			}
		});
	}
	
	private void initView() {
		addFooterView();
		initTitleBar("布置作业", false, mTTApplication.hasLogin());
		// 多选
		mIsMultiSelectClass = true;
		mIsMultiSelectLesson = true;

		initDatePickerDialog(this);
		mRemarkeEditText.setText("");
		// All pickers, date fields and buttons report to onClick. Only the submit button is
		// handled there, and everything else is left to super.onClick.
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
		// Runs for every click, so the base class handles the pickers, date fields and search
		// button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit_homework:
			MiscUtil.hideInputMethdView(this, mRemarkeEditText);
			// An account whose user name contains either marker string is refused before the form
			// is checked.
			String userName = mTTApplication.getUserInfo("user_name");
			if (userName.contains("kouyu") || userName.contains("课题辅导员")) {
				
				MiscUtil.toastShortShow(this, "您是观摩帐号，不能布置作业");
				return;
			}

			// Validation stops at the first failure, in this order: class, end date, book, lesson,
			// then end date not before today. So only one toast appears per press.
			if (TextUtils.isEmpty(mClassSpinner.getText().toString())) {
				MiscUtil.toastShortShow(this, "请选择班级");
				return;
			}
			if (mEndDate == null) {
				MiscUtil.toastShortShow(this, "请设置截止时间");
				return;
			}
			// mBookCheckedItem uses -1 to mean that no book is chosen.
			if (-1 == mBookCheckedItem) {
				MiscUtil.toastShortShow(this, "请选择书本");
				return;
			}
			if (TextUtils.isEmpty(mLessonSpinner.getText().toString())) {
				MiscUtil.toastShortShow(this, "请选择课程");
				return;
			}
			// A negative result rejects an end date before today. A result of zero, meaning today,
			// passes.
			if (DateUtil.compareToToday(mEndDate) < 0) {
				MiscUtil.toastShortShow(this, "提交作业截止时间不能早于今天");
				return;
			}
			// The parameters include str_sige. HttpMessage encodes them with the method name, the
			// encoded message is appended to the school's webcall URL, and saveHomework2 is passed
			// as the request tag.
			String[] params = getAssignHomeworkParams(str_sige);
			HttpMessage message = new HttpMessage("saveHomework2", params);
			String url = TTApplication.getInstance().getSchoolUrl() + "/webinterface/webcall.action?msg=";

			getHttpRequest(url + message.getRequestMessage(), "saveHomework2");

			break;
		default:
			break;
		}
	}

	@Override
	public void onNetSuccess(String urlTag, String responseInfo) {
		super.onNetSuccess(urlTag, responseInfo);
		// A null parse result, or any result code other than 0, counts as a failed submission.
		SaveHomeworkResult mResult = mGson.fromJson(responseInfo, SaveHomeworkResult.class);
		if (mResult != null && mResult.getResult() == 0) {
			ToastUtils.show(this, "提交成功");
		} else {
			ToastUtils.show(this, "提交失败，请重试");
		}

	}

	@Override
	public void onNetError(String urlTag, HttpException exception, String info) {
		super.onNetError(urlTag, exception, info);
		// Shown for any failed request, after the base class has handled the error.
		ToastUtils.show(this, "提交请求出错，请重试");

	}

	@Override
	protected void showMore() {
		// The footer is removed first and returns only while the adapter reports more data, so it
		// disappears after the last page.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}

	@Override
	protected void onDataLoad() {
		// The first load creates the adapter, and later loads swap in new data with setResult.
		// With 10 or fewer items (for example 6) the footer is removed. With 11 or more, the else
		// branch removes it and then adds it back, so it is never added twice.
		if (mAdapter == null) {
			mAdapter = new AssignedHomeWorkAdapter(this, mAssignedHomeworkResult);
			mListView.setAdapter(mAdapter);
			if (mAssignedHomeworkResult.getInfo().size() <= 10) {
				removeFooterView();
			}
		} else {
			removeFooterView();
			mAdapter.setResult(mAssignedHomeworkResult);
			if (mAssignedHomeworkResult.getInfo().size() > 10) {
				addFooterView();
			}
		}
	}

	/**
	 * Restores the class, book and lesson choices saved under mActivityName. Each saved value is
	 * used only when it is non-empty and checkDatas accepts it. Otherwise its keys are removed so
	 * it is not offered again.
	 */
	private void initBackupedData() {
		String checkedItem = mTTApplication.getClassBackupedData("chekced_item_", mActivityName);
		String item_name = mTTApplication.getClassBackupedData("name_", mActivityName);
		System.out.println("班级:"+item_name);
		System.out.println("书籍:"+checkedItem);
		if (isValidText(checkedItem) && checkDatas(7)) {
			mClassAssignHWRCheckedItem = Integer.valueOf(checkedItem);
			mClassSpinner_assignhwr.setText(item_name);
		} else {
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_item_", "name_");
		}
		String checkedItems = mTTApplication.getClassBackupedData("chekced_items_", mActivityName);

		if (isValidText(checkedItems) && checkDatas(2)) {
			// Saved indices are comma-separated. For example, "1,3" sets entries 1 and 3 of
			// mClassSelected, and both selection arrays are then passed to convertSelected before
			// the class names are refreshed.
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
		// Lessons are restored only inside a valid book restore, and only when the saved book_id
		// also passes checkDatas. If the book is rejected, the lesson keys are removed together
		// with the book keys.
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
	
	/**
	 * Clears the class, book, lesson and both end-date fields by setting their text to null.
	 */
	private void initTextView() {
		mClassSpinner.setText(null);
		mBookSpinner.setText(null);
		mEndTime.setText(null);
		mLessonSpinner.setText(null);
		mClassSpinner_assignhwr.setText(null);
		mEndTime_assignhwr.setText(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
