/*
 * Builds on the login-aware base class to give screens a shared title bar, a collection info bar,
 * a "show more" list footer and one click dispatcher. Subclasses set their layout before calling
 * initTitleBar or initCollectionBar, and assign mListView before adding or removing the footer.
 * onClick routes each view id to inherited loaders, choosers, date pickers or login, and
 * mActivityMode decides which search runs. Three remark dialogs share one layout and the preset
 * list from getData, write the chosen text into sn, and submit it through different inherited save
 * methods.
 */
package com.dorvizo.teachertools_shuzhou.activity.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.SetActivity;
import com.dorvizo.teachertools_shuzhou.common.utils.Commutil;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class BaseViewActivity extends BaseLoginActivity {
	/**
	 * These fields are filled by initTitleBar through findViewById, so they stay null until it has
	 * run.
	 */
	protected ImageView mBtnBack;
	protected TextView mPageTitle;
	protected ImageView mBtnSet;

	protected LinearLayout mCollectionInfoBar;
	protected TextView mCollectionTime;
	protected TextView mCollectionClass;
	protected TextView mCollectionBookLesson;

	protected Button mBtnSearch;
	protected ListView mListView;
	protected Button mcheckHW;
	protected Button nextBtn;
	/**
	 * Footer row with the "show more" button, which is shared by addFooterView and
	 * removeFooterView.
	 */
	protected View mFooterView;

	private ListView listView;
	private int mAppVersion;
	/**
	 * Holds the most recent remark text, written both by tapping a preset row and by submitting a
	 * remark dialog.
	 */
	protected String sn;

	protected Button mBtnCollection;
	protected TextView mTeacherNameTextView;
	protected TextView mTeacherName1TextView;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The footer is inflated only while it is still null, so a footer that was already
		// assigned is kept. Its button reports to this activity's onClick, which sends
		// btn_show_more on to showMore.
		if (mFooterView == null) {
			mFooterView = LayoutInflater.from(this).inflate(
					R.layout.listitem_more, null);
			Button btnShowMore = (Button) mFooterView
					.findViewById(R.id.btn_show_more);
			btnShowMore.setOnClickListener(this);
		}
	}

	/**
	 * If mListView has not been assigned yet, the resulting NullPointerException is caught here
	 * and only its stack trace is printed, so the call does nothing.
	 */
	protected void addFooterView() {
		try {
			mListView.addFooterView(mFooterView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void removeFooterView() {
		try {
			mListView.removeFooterView(mFooterView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param title
	 * @param showInCenter
	 */
	public void initTitleBar(String title, boolean showInCenter) {
		// With isLogin false the settings icon keeps the visibility set in the layout and gets no
		// click handler.
		initTitleBar(title, showInCenter,false);
	}
	
	/**
	 * Must run after the layout is set, because every view is looked up by id. Only isLogin true
	 * shows the settings icon and makes it open SetActivity.
	 */
	protected void initTitleBar(String title, boolean showInCenter, boolean isLogin) {
		mBtnBack = (ImageView) findViewById(R.id.back_imgView);
		mBtnSet = (ImageView) findViewById(R.id.right_imgView);
		mPageTitle = (TextView) findViewById(R.id.title);
		mPageTitle.setText(title);
		if(isLogin){
			mBtnSet.setVisibility(View.VISIBLE);
			mBtnSet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(BaseViewActivity.this, SetActivity.class));
				}
			});
		}

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void initCollectionBar(long time, String className,
			String bookLessonName) {
		mCollectionInfoBar = (LinearLayout) findViewById(R.id.layout_collection_info);
		mCollectionTime = (TextView) findViewById(R.id.tv_collection_time);
		mCollectionClass = (TextView) findViewById(R.id.tv_collection_class);
		mCollectionBookLesson = (TextView) findViewById(R.id.tv_collection_book_lesson);

		// The timestamp is formatted as month-day hour:minute and then placed into the
		// collection_time string resource through String.format.
		String cTime = DateUtil.formatDate(time, "MM-dd HH:mm");
		mCollectionTime.setText(String.format(getString(R.string.collection_time), cTime));
		mCollectionClass.setText(className);
		mCollectionBookLesson.setText(bookLessonName);
	}

	/**
	 * Single click handler for every view that registers this activity as its listener. Several
	 * ids share a branch, for example nextBtn and btn_login both call tryLogin.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_spinner_books:
			// A loaded book result with no names counts as not loaded, so the next tap reloads the
			// books instead of opening an empty chooser.
			if (mBookResult != null
					&& mBookResult.getBookNames().length == 0) {
				mBookResult = null;
			}
			if (mBookResult == null) {
				loadBooks();
			} else {
				showChooseDialog(3);
			}
			break;
		case R.id.tv_spinner_lessons:
			System.out.println("mBookCheckedItem:" + mBookCheckedItem + "mBookResult:" + mBookResult);
			// The lesson chooser needs a chosen book, because its dialog (code 4) is given the
			// selected book's id as a string.
			if (mBookResult == null || mBookCheckedItem == -1) {
				MiscUtil.toastShortShow(this, "请选择书本");
			} else {
				System.out.println("书本选中条目:" + mBookCheckedItem + " 课程选中条目:" + mBookResult.getBookId(mBookCheckedItem));
				showChooseDialog(4, mBookResult.getBookId(mBookCheckedItem) + "");
			}
			break;
		case R.id.btn_search_test:
		case R.id.btn_search:
			System.out.println("><><><>>>>>>>>>>>>>>>>@>><><><><>>>>>>"+ mActivityMode);
			// mActivityMode chooses which search runs: for example mode 3 loads the stage report
			// and mode 8 loads direct data. Modes 5 and any value not listed do nothing.
			switch (mActivityMode) {
			case 1:
				getAssignedHomeworks();
				break;
			case 2:
				loadHomeWork();
				break;
			case 3:
				loadStageReport();
				break;
			case 4:
				loadDynamics();
				break;
			case 6:
				getAssignedHomeworks4Exam();
				break;
			case 7:
				loadTestHomeWork();
				break;
			case 8:
				loadDirect();
				break;
			case 9:
				getAssignedDirectHomeworks();
				break;
			}
			break;
		case R.id.tv_spinner_classes:
			// Taken together, the condition reduces to "not multi-select, or not searching the
			// total", so the class chooser is blocked only when both flags are set.
			if (!mIsMultiSelectClass
					|| (mIsMultiSelectClass && !mSearchTotal))
				showChooseDialog(2);
			break;
		case R.id.tv_spinner_orderby:
			// In mode 8 the sort chooser opens dialog code 38 instead of the usual 5.
			showChooseDialog(mActivityMode == 8 ? 38 : 5);
			break;
		case R.id.tv_spinner_proposition:
			loadProposition();
			break;
		case R.id.direct_spinner_state:
			showChooseDialog(23);
			break;
		case R.id.btn_collection_direct:
			CollectionRecordDirect();
			break;
		case R.id.btn_collection:
			CollectionRecord();
			break;
		case R.id.checkHW:
		case R.id.checkHWD:
			String string = mTTApplication.getUserInfo("user_name");
			// A user name containing either marker gets a read-only toast, and no remark dialog
			// opens. checkHWD opens the direct-homework dialog and checkHW opens the normal one.
			if((string.contains("kouyu"))||(string.contains("课题辅导员"))){
				MiscUtil.toastShortShow(this, "您是观摩帐号，不能批阅作业");			
			}else if (v.getId() == R.id.checkHWD) {
				checkDirectHWmsg();
			}else{
			checkHWmsg();
			}
			break;
		case R.id.nextBtn:
		case R.id.btn_login:
			tryLogin();
			break;
		case R.id.dp_start_time:
			// mDateMode records which date field the picker is filling: 1 is the start, 2 is the
			// end, and 3 is the end date on the assign and direct screens. It is set before the
			// picker opens.
			mDateMode = 1;
			showDatePicker(mDateMode);
			break;
		case R.id.dp_end_time:
			mDateMode = 2;
			showDatePicker(mDateMode);
			break;
		case R.id.tv_spinner_classes_assignhwr:
			showChooseDialog(7);
			break;
		case R.id.dp_end_time_assignhwr:
		case R.id.dp_end_time_direct:
			mDateMode = 3;
			showDatePicker(mDateMode);
			break;
		case R.id.btn_show_more:
			showMore();
			break;
		}
	}

	/**
	 * Empty hook that the footer button reaches through onClick; subclasses override it to load
	 * the next page.
	 */
	protected void showMore() {
	}

	/**
	 * Remark dialog for normal homework. A preset row fills the edit box, the text can still be
	 * edited, and submitting saves it and marks the check button as read.
	 */
	private void checkHWmsg() {
		LayoutInflater factory = LayoutInflater.from(getApplicationContext());
		View view = factory.inflate(R.layout.activation, null);
		ListView lv = (ListView) view.findViewById(R.id.listviewMsg);
		TextView view1 = (TextView) view.findViewById(R.id.activation_book_name);
		TextView view2 = (TextView) view.findViewById(R.id.activation_book_intro);
		TextView view3 = (TextView) view.findViewById(R.id.activation_taobao);
		
		final EditText mSaveHWEditText= (EditText) view.findViewById(R.id.activation_sn);		
		mSaveHWEditText.setLongClickable(false);
		
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_msg, getData()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The row index must stay in step with the order in getData. Index 3, for example,
				// gives "Good job, Keep Practicing!". An index with no branch leaves sn as it was
				// and writes that earlier value back into the box.
				if (arg2 == 0) {
					sn = "多听多读，一定进步。";
				} else if (arg2 == 1) {
					sn = "还没有练习的同学要多努力。";
				} else if (arg2 == 2) {
					sn = "这次比以前有进步。";
				} else if (arg2 == 3) {
					sn = "Good job, Keep Practicing!";
				} else if (arg2 == 4) {
					sn = "Practice make perfection! Keep up.";
				} else if (arg2 == 5) {
					sn = "If you haven't practice -- catch up!";
				} else if (arg2 == 6) {
					sn = "I see improvements in your practice, Good!";
				}
				mSaveHWEditText.setText(sn);
			}
		});
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setView(view);
		builder2.setIcon(R.drawable.ic_launcher);
		builder2.setTitle("备注");
		
		builder2.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The edit box is read again here, so any hand edits made after picking a preset
				// are what gets saved.
				sn = mSaveHWEditText.getText().toString();
				saveCheckRecord(sn);
				
				// After saving, the check button turns gray, reads 已阅 and stops taking clicks, so
				// the same homework cannot be submitted twice from this screen.
				mcheckHW.setBackgroundColor(Color.parseColor("#BEBEBE"));
				mcheckHW.setText("已阅");
				mcheckHW.setClickable(false);
			}
		});
		
		builder2.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		AlertDialog dialog = builder2.create();
		dialog.show();
		
		// Called after show(), because an AlertDialog creates its buttons only once it is shown.
		Commutil.setDialogButtonCenter(dialog);
		
	}

	
	/**
	 * Same remark dialog, but it saves through the listen-exam record method and leaves the check
	 * button as it is. Being protected, subclasses can open it themselves.
	 */
	protected void checkTestHWmsg() {
		LayoutInflater factory = LayoutInflater.from(getApplicationContext());
		View view = factory.inflate(R.layout.activation, null);
		ListView lv = (ListView) view.findViewById(R.id.listviewMsg);
		TextView view1 = (TextView) view.findViewById(R.id.activation_book_name);
		TextView view2 = (TextView) view.findViewById(R.id.activation_book_intro);
		TextView view3 = (TextView) view.findViewById(R.id.activation_taobao);
		
		final EditText mSaveHWEditText= (EditText) view.findViewById(R.id.activation_sn);		
		mSaveHWEditText.setLongClickable(false);
		
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_msg, getData()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if (arg2 == 0) {
					sn = "多听多读，一定进步。";
				} else if (arg2 == 1) {
					sn = "还没有练习的同学要多努力。";
				} else if (arg2 == 2) {
					sn = "这次比以前有进步。";
				} else if (arg2 == 3) {
					sn = "Good job, Keep Practicing!";
				} else if (arg2 == 4) {
					sn = "Practice make perfection! Keep up.";
				} else if (arg2 == 5) {
					sn = "If you haven't practice -- catch up!";
				} else if (arg2 == 6) {
					sn = "I see improvements in your practice, Good!";
				}
				mSaveHWEditText.setText(sn);
			}
		});
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setView(view);
		builder2.setIcon(R.drawable.ic_launcher);
		builder2.setTitle("备注");
		
		builder2.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sn = mSaveHWEditText.getText().toString();
				saveCheckListenExamHomeWorkRecord(sn);
			}
		});
		
		builder2.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		AlertDialog dialog = builder2.create();
		dialog.show();
		Commutil.setDialogButtonCenter(dialog);
	}
	
	/**
	 * Remark dialog for direct homework. Here the positive button is 返回 and the negative button is
	 * 提交, and submitting saves through the direct-homework record method without changing the
	 * check button.
	 */
	private void checkDirectHWmsg() {
		LayoutInflater factory = LayoutInflater.from(getApplicationContext());
		View view = factory.inflate(R.layout.activation, null);
		ListView lv = (ListView) view.findViewById(R.id.listviewMsg);
		TextView view1 = (TextView) view.findViewById(R.id.activation_book_name);
		TextView view2 = (TextView) view.findViewById(R.id.activation_book_intro);
		TextView view3 = (TextView) view.findViewById(R.id.activation_taobao);
		
		final EditText mSaveHWEditText= (EditText) view.findViewById(R.id.activation_sn);		
		mSaveHWEditText.setLongClickable(false);
		
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_msg, getData()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if (arg2 == 0) {
					sn = "多听多读，一定进步。";
				} else if (arg2 == 1) {
					sn = "还没有练习的同学要多努力。";
				} else if (arg2 == 2) {
					sn = "这次比以前有进步。";
				} else if (arg2 == 3) {
					sn = "Good job, Keep Practicing!";
				} else if (arg2 == 4) {
					sn = "Practice make perfection! Keep up.";
				} else if (arg2 == 5) {
					sn = "If you haven't practice -- catch up!";
				} else if (arg2 == 6) {
					sn = "I see improvements in your practice, Good!";
				}
				mSaveHWEditText.setText(sn);
			}
		});
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setView(view);
		builder2.setIcon(R.drawable.ic_launcher);
		builder2.setTitle("备注");
		
		builder2.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder2.setNegativeButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sn = mSaveHWEditText.getText().toString();
				saveCheckDirectHomeWorkRecord(sn);
			}
		});

		AlertDialog dialog = builder2.create();
		dialog.show();
		
		Commutil.setDialogButtonCenter(dialog);
	}


	/**
	 * Builds a new list on every call. The item order sets the row indexes that the three dialogs
	 * map back to remark text, so adding or reordering items means updating those if-chains as
	 * well.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("多听多读，一定进步。");
		data.add("还没有练习的同学要多努力。");
		data.add("这次比以前有进步。");

		data.add("Good job, Keep Practicing!");
		data.add("Practice make perfection! Keep up.");
		data.add("If you haven't practice -- catch up!");
		data.add("I see improvements in your practice, Good!");

		return data;
	}

}
