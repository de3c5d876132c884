/*
 * Lets a teacher assign a test to classes, with most of the state (pickers, checked indexes, end
 * date, loaded results and the history list) inherited from BaseViewActivity. onCreate tags the
 * app with "bzcs", sets the layout, mode and name, then binds views in findView and wires
 * listeners in initView. onClick checks the submit inputs in a fixed order before calling
 * assignTestHomework. onDataLoad and showMore page the assigned-test history through
 * AssignedTestHomeWorkAdapter and a footer view. initBackupedData restores or discards saved
 * class, book and lesson choices, and initTextView blanks the picker texts.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.AssignedTestHomeWorkAdapter;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

public class AssignTestActivity extends BaseViewActivity {
	private Button mBtnSubmit;
	private AssignedTestHomeWorkAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base screens read which_activity: "bzcs" is this screen, CheckTestActivity sets "cycs".
		TTApplication.setWhichActivity(this, "bzcs");
		setContentView(R.layout.activity_assign_test);
		setCurrentActivityMode(6);
		setCurrentActivityName("assgin");		
		// findView must run before initView, because initView sets listeners on the views that
		// findView looks up.
		findView();
		initView();
	}

	/**
	 * 页面控件定义
	 */
	private void findView() {
		// Only mBtnSubmit and mAdapter are declared in this class; the other fields assigned here
		// come from BaseViewActivity.
		mListView = (ListView) findViewById(R.id.lv_homework_history);
		mTeacherNameTextView = (TextView) findViewById(R.id.teacher_name_text);
		mTypeSpinner = (TextView) findViewById(R.id.assign_type);
		mClassSpinner = (TextView) findViewById(R.id.tv_spinner_classes);
		mClassSpinner_assignhwr = (TextView) findViewById(R.id.tv_spinner_classes_assignhwr);
		mTestSpinner = (TextView) findViewById(R.id.tv_spinner_tests);
		mExamLessonSpinner = (TextView) findViewById(R.id.tv_spinner_lessons_exam);
		mEndTime = (TextView) findViewById(R.id.dp_end_time);
		mEndTime_assignhwr = (TextView) findViewById(R.id.dp_end_time_assignhwr);		
		mRemarkeEditText = (EditText) findViewById(R.id.tv_remark);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_homework_test);
		mBtnSearch = (Button) findViewById(R.id.btn_search_test);
	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		// The footer starts attached, and onDataLoad removes it once the history fits on one page.
		addFooterView();
		initTitleBar("布置测试", false, mTTApplication.hasLogin());
		mIsMultiSelectClass = true;
		mIsMultiSelectLesson = true;
		// 设置时间空间
		initDatePickerDialog(this);
		mRemarkeEditText.setText("");
		mTypeSpinner.setOnClickListener(this);
		mClassSpinner.setOnClickListener(this);
		mTestSpinner.setOnClickListener(this);

		mExamLessonSpinner.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mEndTime_assignhwr.setOnClickListener(this);
		mClassSpinner_assignhwr.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Ids not matched in this switch, such as the class picker, end time and search button,
		// get no handling below, so any response to them comes from super.onClick.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit_homework_test: {
			MiscUtil.hideInputMethdView(AssignTestActivity.this, mRemarkeEditText);
			// Observer accounts, whose user name contains either marker, are refused before any
			// other check runs.
			String userName = mTTApplication.getUserInfo("user_name");
			if (userName.contains("kouyu") || userName.contains("课题辅导员")) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "您是观摩帐号，不能布置作业");
				break;
			}
			// The checks run in order: type, class, end date, book, exam lesson. The first one
			// that fails shows its toast and breaks, so only one message appears per tap.
			if (-1 == mTypeCheckedItem) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "请选择类型");
				break;
			}
			if (TextUtils.isEmpty(mClassSpinner.getText().toString())) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "请选择班级");
				break;
			}

			if (null == mEndDate) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "请设置截止时间");
				break;
			}
			if (-1 == mBookCheckedItem) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "请选择试卷书");
				break;
			}
			if (TextUtils.isEmpty(mExamLessonSpinner.getText().toString())) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "请选择试卷");
				break;
			}

			// The test is assigned only when compareToToday returns zero or more. A negative
			// result shows the toast saying the end time cannot be earlier than today.
			if (0 <= DateUtil.compareToToday(mEndDate)) {
				try {
					assignTestHomework();
				} catch (NullPointerException e) {
					MiscUtil.toastShortShow(AssignTestActivity.this, "布置作业失败");
				}
				break;
			} else {
				MiscUtil.toastShortShow(AssignTestActivity.this, "提交作业截止时间不能早于今天");
				break;
			}

		}
		case R.id.assign_type:
			showChooseDialog(17);
			break;
		case R.id.tv_spinner_tests:
			loadTests();
			break;
		case R.id.tv_spinner_lessons_exam:
			// The exam list needs both a loaded mTestResult and a chosen book, because the book id
			// is read from mTestResult at index mBookCheckedItem.
			if (mTestResult == null || mBookCheckedItem == -1) {
				MiscUtil.toastShortShow(AssignTestActivity.this, "请选择试卷书");
			} else {
				loadExamLessons(mTestResult.getBookId(mBookCheckedItem));
			}
			break;
		default: {
			break;
		}
		}
	}

	@Override
	protected void showMore() {
		// The footer comes back only if the adapter still has data after growing by one page.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}

	/**
	 * 作业历史数据加载完毕后，初始化adapter或刷新列表
	 */
	@Override
	protected void onDataLoad() {
		// The first load creates the adapter and drops the footer when there are 10 items or
		// fewer. For example, 25 items keep the footer. Later loads swap in the new result and
		// re-add the footer only above 10.
		if (mAdapter == null) {
			mAdapter = new AssignedTestHomeWorkAdapter(AssignTestActivity.this,
					mAssignedTestHomeworkResult);
			mListView.setAdapter(mAdapter);
			if (mAssignedTestHomeworkResult.getInfo().size() <= 10) {
				removeFooterView();
			}
		} else {
			removeFooterView();
			mAdapter.setResult(mAssignedTestHomeworkResult);
			if (mAssignedTestHomeworkResult.getInfo().size() > 10) {
				addFooterView();
			}
		}
	}
	
	 private void initBackupedData() {
		// 班级数据初始化		
		 String classItem = mTTApplication.getClassBackupedData("chekced_item_", mActivityName);
		 String className = mTTApplication.getClassBackupedData("name_", mActivityName);
		 
		 // The single class choice for the assignhwr picker is restored only when the saved index
		 // is valid and checkDatas(7) accepts it. Otherwise both keys are removed so the stale
		 // choice is not reused.
		 if (isValidText(classItem) && checkDatas(7)) {
			 mClassAssignHWRCheckedItem = Integer.valueOf(classItem);
			 mClassSpinner_assignhwr.setText(className);
		 } else {
			 System.out.println("已更换用户%%%%%%%%%%%%%%%%%");
			 mTTApplication.removeClassBackupedData(mActivityName, "chekced_item_", "name_");
		 }
		 
		 // Saved as comma-separated indexes: "0,2" marks mClassSelected[0] and [2]. A non-numeric
		 // or out-of-range entry throws from Integer.valueOf or the array access.
		 String classItems = mTTApplication.getClassBackupedData("chekced_items_", mActivityName);
		 Log.d("isValidTextclassItems>>", classItems);
		 if (isValidText(classItems) && checkDatas(2)){
			 String[] items = classItems.split(",");
			 for (String item : items) {
				 mClassSelected[Integer.valueOf(item)] = true;
			 }
			 convertSelected(mClassSelected, mClassSelectedLastest);
			 updateSelectedClassNames();
		 }else{
			 mTTApplication.removeClassBackupedData(mActivityName, "chekced_items_");
		 }
			 
		// 书籍数据初始化
		String bookItem = mTTApplication.getTestBackupedData("chekced_item_", mActivityName);
		String bookName = mTTApplication.getBookBackupedData("name_", mActivityName);
		Log.d("isValidText>>", bookItem);
		// The book index comes from the test backup, but the picker text comes from
		// TTApplication.getbzceBookName, not from the saved bookName.
		if (isValidText(bookItem) && checkDatas(9)) {
			mBookCheckedItem = Integer.valueOf(bookItem);
			mTestSpinner.setText(TTApplication.getbzceBookName(this));
			
			System.out.println("bookNamebookNamebookName>>>"+bookName);
			Log.d("isValidText", bookItem);
			String bookId = mTTApplication.getLessonBackupedData("book_id_", mActivityName);
			String lessonItems = mTTApplication.getLessonBackupedData("chekced_items_", mActivityName);
			// Lesson choices are restored only when the saved book id passes checkDatas(4,
			// bookId); otherwise the book_id_ and chekced_items_ lesson keys are removed.
			if (isValidText(lessonItems) && isValidText(bookId) && checkDatas(4, bookId)) {
				String[] items = lessonItems.split(",");
				for (String item : items) {
					mLessonSelected[Integer.valueOf(item)] = true;
				}
				convertSelected(mLessonSelected, mLessonSelectedLastest);
			} else {
				mTTApplication.removeLessonBackupedData(mActivityName, "book_id_", "chekced_items_");
			}
		}else {
			// When no book is restored, the lesson backup is cleared too, since the lesson indexes
			// belong to a book.
			mTTApplication.removeBookBackupedData(mActivityName, "chekced_item_", "name_");
			mTTApplication.removeLessonBackupedData(mActivityName, "book_id_", "chekced_items_");
		}
		 System.out.println("此次还原的备份数据为:classItem:"+classItem+" className:"+className+" classItems:"+classItems
				 +" bookItem:"+bookItem+" bookName:"+bookName);
	 }
	 
	 private void initTextView() {
		// mRemarkeEditText is not cleared here.
		mTypeSpinner.setText(null);
		mClassSpinner.setText(null);
		mEndTime.setText(null);
		mTestSpinner.setText(null);
		mExamLessonSpinner.setText(null);
		mClassSpinner_assignhwr.setText(null);
		mEndTime_assignhwr.setText(null);		 
	 }
}
