/*
 * Shows results for "小导演" homework in one of two modes. When the intent extra "view" is true, it
 * displays a saved DirectHomeWorkCollection with its stored result, and the check button is shown
 * but not clickable. Otherwise it shows the check layout with book, state, class and order pickers
 * plus search and collect buttons. Whether mDirectHomeWorkCollection is null decides which views
 * are bound and wired. onDataLoad builds or refreshes DirectReportAdapter with a paging footer and
 * clears the voice result cache. CollectionRecordDirect saves the current result through
 * DirectHomeWorkCollectionDao, and initBackupedData restores saved picker choices.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.DirectReportAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.DirectHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveHWResult;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

public class CheckDirectActivity extends BaseViewActivity implements
		AdapterView.OnItemClickListener {
	private DirectReportAdapter mAdapter;
	private TextView mHomeWorkReportTextView;
	private String Test;
	private SaveHWResult mSaveHWResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId;
		// In view mode the collection extra is required; without it the screen backs out and
		// returns before setContentView, so findView and initView never run.
		if (getIntent().getBooleanExtra("view", false)) {
			mDirectHomeWorkCollection = (DirectHomeWorkCollection) getIntent().getSerializableExtra("homework_collection_test");
			if (mDirectHomeWorkCollection == null) {
				onBackPressed();
				return;
			} else {
				layoutId = R.layout.activity_view_homework_d;
			}
		} else {
			layoutId = R.layout.activity_check_direct;
		}

		// The layout is chosen before findView because the two layouts are searched for different
		// sets of ids.
		setContentView(layoutId);
		setCurrentActivityMode(8);
		setCurrentActivityName("check");
		findView();
		initView();

	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_homework);
		mHomeWorkReportTextView = (TextView) findViewById(R.id.tv_totalinfo);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		mcheckHW = (Button) findViewById(R.id.checkHWD);

		// In view mode the picker and search fields stay unset, so code that touches them is
		// reached only when mDirectHomeWorkCollection is null.
		if (mDirectHomeWorkCollection == null) {
			mBtnCollection = (Button) findViewById(R.id.btn_collection_direct);
			mBtnSearch = (Button) findViewById(R.id.btn_search);

			mBookSpinner = (TextView) findViewById(R.id.tv_spinner_proposition);
			mDirectStateSpinner = (TextView) findViewById(R.id.direct_spinner_state);
			mClassSpinner = (TextView) findViewById(R.id.tv_spinner_classes);
			mOrderBySpinner = (TextView) findViewById(R.id.tv_spinner_orderby);
			
		}
	}

	private void initView() {
		addFooterView();
		initTitleBar("查阅小导演", false, mTTApplication.hasLogin());
		// mcheckHW gets a listener in both modes, while nextBtn is wired only in check mode.
		mcheckHW.setOnClickListener(this);
		if (mDirectHomeWorkCollection == null) {
			// 设置监听器
			mBookSpinner.setOnClickListener(this);
			mDirectStateSpinner.setOnClickListener(this);
			mClassSpinner.setOnClickListener(this);
			mOrderBySpinner.setOnClickListener(this);
			
			mBtnSearch.setOnClickListener(this);
			mBtnCollection.setOnClickListener(this);

			nextBtn.setOnClickListener(this);

			mOrderByNames = getResources().getStringArray(R.array.orderD);

			mListView.setOnItemClickListener(this);
			
		} else {
			initCollectionBar(mDirectHomeWorkCollection.getCtime(),
					mDirectHomeWorkCollection.getCname(),
					mDirectHomeWorkCollection.getLname());		
			// View mode loads the stored result directly and calls onDataLoad right away, without
			// a search.
			mDirectResult = mDirectHomeWorkCollection.getResult();			 
			onDataLoad();
			if (mDirectResult.getIschecked() == 0) {
				// findViewById returns null when the layout has no checkHWD view; the empty catch
				// skips styling in that case. In view mode the button is never clickable, whatever
				// ischecked holds.
				try {
					mcheckHW.setBackgroundResource(R.drawable.check_btn_1);
					mcheckHW.setClickable(false);
				} catch (NullPointerException e) {
				}
			} else {// 1
				try {
					mcheckHW.setBackgroundResource(R.drawable.check_btn_2);
					mcheckHW.setClickable(false);
				} catch (NullPointerException e) {
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mDirectHomeWorkCollection == null) {
			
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
		if (mAdapter == null) {
			mAdapter = new DirectReportAdapter(CheckDirectActivity.this,
					mDirectResult);
			// A page size of 20 applies only when mDirectHomeWorkCollection is set; otherwise the
			// adapter's own size is used.
			if (mDirectHomeWorkCollection != null) {
				mAdapter.setPageSize(20);
			}
			mListView.setAdapter(mAdapter);
			// With page size 20, a result of 20 items drops the footer and 21 keeps it.
			if (mDirectResult.getInfo().size() <= mAdapter
					.getPageSize()) {
				removeFooterView();
			}
		} else {
			removeFooterView();
			mAdapter.setResult(mDirectResult);
			if (mDirectResult.getInfo().size() > mAdapter
					.getPageSize()) {
				addFooterView();
			}
		}
		// The voice result cache is emptied after every load and again in onDestroy.
		VoiceResultCacheDao.getInstance().deleteAll(db);
	}

	private void showReportAbstract() {
		// The score figures come from the inherited mHomeWorkResult, while the list uses
		// mDirectResult.
		String report = "共" + mHomeWorkResult.getTotal() + "人，跟读平均分数"
				+ mHomeWorkResult.getRead_avg() + "分，最高"
				+ mHomeWorkResult.getRead_max() + "分，最低"
				+ mHomeWorkResult.getRead_min() + "分，听写平均"
				+ mHomeWorkResult.getListen_avg() + "分，最高"
				+ mHomeWorkResult.getListen_max() + "分，最低"
				+ mHomeWorkResult.getListen_min() + "分";
		
		// Each span starts at a fixed offset from its label and assumes a two-character number.
		// With an average of "85", "跟读平均分数" puts it at +6..+8, the maximum at +12..+14 and the
		// minimum at +18..+20. The "听写平均" values sit at +4, +10 and +16, and the total sits at +1
		// after "共". Values of another width shift the colouring.
		int[] indexs = {report.indexOf("跟读"),report.indexOf("听写"), report.indexOf("共")};
		SpannableStringBuilder styledAbstract = new SpannableStringBuilder(report);
		try {
			styledAbstract.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB800")),
					indexs[0] + 6, indexs[0] + 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			styledAbstract.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB800")),
					indexs[0] + 12, indexs[0] + 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			styledAbstract.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB800")),
					indexs[0] + 18, indexs[0] + 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			styledAbstract.setSpan(new ForegroundColorSpan(Color.parseColor("#7FCE81")),
					indexs[1] + 4, indexs[1] + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			styledAbstract.setSpan(new ForegroundColorSpan(Color.parseColor("#7FCE81")),
					indexs[1] + 10, indexs[1] + 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			styledAbstract.setSpan(new ForegroundColorSpan(Color.parseColor("#7FCE81")),
					indexs[1] + 16, indexs[1] + 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			styledAbstract.setSpan(new ForegroundColorSpan(Color.RED), indexs[2] + 1,
					indexs[2] + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} catch (IndexOutOfBoundsException e) {

		}
		mHomeWorkReportTextView.setText(styledAbstract);
		
		// An ischecked of 0 shows check_btn_1 and enables the button; any other value shows
		// check_btn_2 and disables it.
		if (mHomeWorkResult.getIschecked() == 0) {
			try {
				mcheckHW.setBackgroundResource(R.drawable.check_btn_1);
				mcheckHW.setClickable(true);
			} catch (NullPointerException e) {
			}

		} else {// 1
			try {
				mcheckHW.setBackgroundResource(R.drawable.check_btn_2);
				mcheckHW.setClickable(false);
			} catch (NullPointerException e) {
			}

		}
	}

	/**
	 * 收藏
	 */
	@Override
	protected void CollectionRecordDirect() {
		System.out.println("CollectionRecord()>>11111>");
		// A result must be loaded before it can be collected. The entry is labelled from the
		// current picker texts, and its lesson name is formed as book + "--" + state.
		if (null != mDirectResult) {
			DirectHomeWorkCollection homeWorkCollection = new DirectHomeWorkCollection();
			String cName = mClassSpinner.getText().toString();
			String bName = mBookSpinner.getText().toString();
			String lName = mDirectStateSpinner.getText().toString();

			// The save time is the current time in milliseconds, which view mode later passes to
			// initCollectionBar.
			homeWorkCollection.setCtime(System.currentTimeMillis());
			homeWorkCollection.setCname(cName);
			homeWorkCollection.setLname(bName + "--" + lName);
			homeWorkCollection.setResult(mDirectResult);			
			DirectHomeWorkCollectionDao.getInstance().insertCollection(db,
					homeWorkCollection);
			MiscUtil.toastShortShow(CheckDirectActivity.this, "加入收藏");
		} else {
			MiscUtil.toastShortShow(CheckDirectActivity.this, "请加载数据后再收藏~！");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VoiceResultCacheDao.getInstance().deleteAll(db);
	}
	 private void initBackupedData() {
	 	// 班级数据初始化
		 String classItem = mTTApplication.getClassBackupedData("chekced_item_", mActivityName);
		 String className = mTTApplication.getClassBackupedData("name_", mActivityName);
		 // The class index and name are restored only when checkDatas(2) accepts them; otherwise
		 // both keys are dropped.
		 if (isValidText(classItem) && checkDatas(2)) {
			 mClassCheckedItem = Integer.valueOf(classItem);
			 mClassSpinner.setText(className);
		 } else {
			 mTTApplication.removeClassBackupedData(mActivityName, "chekced_item_", "name_");
		 }
			 
		// 书籍数据初始化
		String bookItem = mTTApplication.getBackupedData("proposition_", "chekced_item_", mActivityName);
		mTTApplication.getBookBackupedData("name_", mActivityName);
		if (isValidText(bookItem) && checkDatas(22)) {
			mBookCheckedItem = Integer.valueOf(bookItem);
			mBookSpinner.setText(TTApplication.getxdytmkName(this));
			
			String bookId = mTTApplication.getLessonBackupedData("book_id_", mActivityName);
			String lessonItem = mTTApplication.getLessonBackupedData("chekced_item_", mActivityName);
			String lessonName = mTTApplication.getLessonBackupedData("name_", mActivityName);			
			// The state choice is read from the lesson backup's chekced_item_ and name_ keys. It
			// is restored only when the saved index is present; otherwise all four lesson keys are
			// cleared.
			if (isValidText(lessonItem)) {
				mDirectStateItem = Integer.valueOf(lessonItem);
				mDirectStateSpinner.setText(lessonName);
			} else {
				mTTApplication.removeLessonBackupedData(mActivityName, "id_", "book_id_", "chekced_item_", "name_");
			}
		}else {
			mTTApplication.removeBackupedData("proposition_", "chekced_item_", mActivityName);			
			mTTApplication.removeLessonBackupedData(mActivityName, "id_", "book_id_", "chekced_item_", "name_");
		}
		// A saved check_ flag of "1" shows check_btn_2 and disables the button. Any other value
		// shows check_btn_1 and leaves clickability unchanged.
		String is = mTTApplication.getBackupedData("checkdirect_", "check_", mActivityName);
		if (is.equalsIgnoreCase("1")) {
			mcheckHW.setBackgroundResource(R.drawable.check_btn_2);
			mcheckHW.setClickable(false);
		} else {
			mcheckHW.setBackgroundResource(R.drawable.check_btn_1);
		}

	 }

	 private void initTextView() {
		 // mOrderBySpinner keeps its text here.
		 mClassSpinner.setText(null);
		 mDirectStateSpinner.setText(null); 
		 mBookSpinner.setText(null);
	 }
}
