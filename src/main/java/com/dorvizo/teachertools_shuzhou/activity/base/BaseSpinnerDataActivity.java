/*
 * Runs the pick-from-a-list controls of a teacher filter screen (schools, areas, cities, classes,
 * books, lessons, tests, exam times, types and sort orders), keeping each list in fields and in a
 * local cache reached through mLastUpdateDao. An integer mode selects the list: showChooseDialog
 * asks checkDatas whether usable data is in memory or cached, and if not starts a
 * GetSpinnerDataTask whose onTaskSuccess stores the server response in the cache and, for several
 * modes, calls showChooseDialog again. A choice is kept as an index in an m...CheckedItem field
 * (-1 means none), shown in a TextView and saved through mTTApplication, and backUp/reset helpers
 * clear choices that depend on it, such as province clearing city, area and school. Each load
 * method starts a task only when AsyncTaskUtil reports that the one held in mGetSpinnerDataTask
 * has finished, and otherwise drops the request. One DatePickerDialog serves every date field, and
 * mDateMode selects which field onDateSet fills.
 */
package com.dorvizo.teachertools_shuzhou.activity.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.data.model.City;
import com.dorvizo.teachertools_shuzhou.common.data.model.LastUpdate;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.stagereport.StageReportCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.Area;
import com.dorvizo.teachertools_shuzhou.common.data.result.AreaResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.BookResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.CityResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.ClassDynamicsResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.Lesson4ExamResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.LessonResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.MyClassResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.PropositionResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.data.result.SchoolResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.StageReportResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.TestResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.TestTimeResult;
import com.dorvizo.teachertools_shuzhou.common.http.BaseAsyncTask;
import com.dorvizo.teachertools_shuzhou.common.utils.AsyncTaskUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.dorvizo.teachertools_shuzhou.login.bean.School;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseSpinnerDataActivity extends BaseActivity implements Constant {
	/**
	 * When true, backUpMultiClassData saves an "all classes" marker instead of the indices of the
	 * ticked classes.
	 */
	protected boolean mSearchTotal;

	private static final String TAG = "BaseSpinnerDataActivity";

	/**
	 * Set to false whenever a date, class, book, lesson, test or time choice changes.
	 */
	protected boolean mDataFitCondition;

	/**
	 * Date fields: mStartDate goes with date mode 1, mEndDate with mode 2 and mEndDate_assignhwr
	 * with any other mode, both in showDatePicker and in onDateSet.
	 */
	protected Date mStartDate;

	protected Date mEndDate;
	protected Date mEndDate_assignhwr;

	protected DatePickerDialog mDatePickerDialog;

	/**
	 * Read by onDateSet to pick the field that receives the chosen day; showDatePicker's own mode
	 * argument only sets the day shown first, so callers keep the two in step.
	 */
	protected int mDateMode;

	protected AlertDialog.Builder mBuilder;

	protected SchoolResult mSchoolResult;

	protected MyClassResult mClassResult;

	/**
	 * Live tick state for the class multi-choice dialog, which the dialog writes into directly;
	 * mClassSelectedLastest below is the copy taken at the last confirm.
	 */
	protected boolean[] mClassSelected;

	/**
	 * Both class arrays are reallocated together with length equal to the class count whenever
	 * classes load with mIsMultiSelectClass set, so any earlier ticks are lost.
	 */
	protected boolean[] mClassSelectedLastest;

	protected BookResult mBookResult;

	protected LessonResult mLessonResult;
	protected TestTimeResult mTestTimeResult;

	protected TestResult mTestResult;
	protected PropositionResult mPropositionResult;
	protected Lesson4ExamResult mLesson4ExamResult;

	/**
	 * Lesson counterparts of the class tick arrays, reallocated to the lesson count for a book
	 * when lessons load with mIsMultiSelectLesson set.
	 */
	protected boolean[] mLessonSelected;

	protected boolean[] mLessonSelectedLastest;

	/**
	 * Exam-lesson tick arrays used by mode 16, sized from Lesson4ExamResult when exam lessons load
	 * with mIsMultiSelectLesson set.
	 */
	protected boolean[] mExamLessonSelected;

	protected boolean[] mExamLessonSelectedLastest;

	/**
	 * Lesson names keyed by book id; containsKey(bookId) is part of the test in checkDatas mode 4
	 * that decides whether lessons must be read or fetched again.
	 */
	protected Map<String, String[]> mLessonNamesMap = new HashMap<String, String[]>();

	/**
	 * Exam-lesson names keyed by book id, filled by checkDatas for modes 16 and 20 and by the
	 * mode-16 task.
	 */
	protected Map<String, String[]> mExamLessonNamesMap = new HashMap<String, String[]>();
	
	/**
	 * Filled only by the mode-20 task and read only by the mode-20 picker.
	 */
	protected Map<String, String[]> mExamLessonNamesFindMap = new HashMap<String, String[]>();

	/**
	 * mSchoolNames and mSchoolUrls are parallel: the index picked in the school dialog selects
	 * both the name shown and the server URL stored.
	 */
	protected String[] mSchoolNames;

	protected String[] mSchoolUrls;

	protected String[] mProvinceNames;
	
	protected String[] mTypeNames;	
	
	protected String[] mPropositionNames;	
	protected String[] mDirectStates;	
	
	protected String[] mAreaNames;	
	protected String[] mTimes;	
	protected String[] mTestNames;	

	protected String[] mOrderByNames;

	protected String[] mCityNames;

	/**
	 * Parallel to mProvinceNames by index: backUpProvinceData saves mProvincesIds[which] as the
	 * province id, so both arrays must list provinces in the same order.
	 */
	protected String[] mProvincesIds = { "66", "83", "68", "73", "96", "74",
			"69", "77", "82", "89", "91", "88", "67", "92", "70", "76", "84",
			"81", "75", "90", "78", "71", "95", "72", "80", "85", "79", "86",
			"87", "97", "98", "99", "94", "93", "100" };
	
	
	/**
	 * Indexed by the type choice in backUpTypeData and backUpTestCheckTypeData; an index past its
	 * five entries throws.
	 */
	protected String[] mTypeIds = {"1","2","3","4","8"};
			
	private char areaChar = '地';

	protected String[] mClassNames;

	protected String[] mBookNames;

	protected TextView mStartTime;

	protected TextView mEndTime;
	protected TextView mEndTime_assignhwr;

	protected TextView mProvinceSpinner;

	protected TextView mSchoolSpinner;

	protected TextView mClassSpinner;
	protected TextView mClassSpinner_assignhwr;
	protected TextView mTestCheckClassSpinner;

	protected TextView mTypeSpinner;
	protected TextView mDirectStateSpinner;
	
	protected TextView mBookSpinner;
	protected TextView mTestSpinner;

	protected TextView mExamLessonSpinner;
	protected TextView mTestTimeSpinner;
	protected TextView mLessonSpinner;

	protected TextView mSelectedClassnames;

	protected TextView mOrderBySpinner;

	protected TextView mCitySpinner;

	protected TextView tv_spinner_area;

	protected GetSpinnerDataTask mGetSpinnerDataTask;

	/**
	 * Every ...CheckedItem field starts at -1, meaning nothing chosen; passed to
	 * setSingleChoiceItems as the checked position, -1 opens the dialog with no item marked.
	 */
	protected int mSchoolCheckedItem = -1;

	protected int mClassCheckedItem = -1;
	protected int mClassTestCheckedItem = -1;
	protected int mTestTimeCheckedItem = -1;

	protected int mClassAssignHWRCheckedItem = -1;
	protected int mBookCheckedItem = -1;
	protected int mBookTestCheckedItem = -1;

	protected int mLessonCheckedItem = -1;
	protected int mLessonTestCheckedItem = -1;
	
	protected int mExamLessonCheckedItem = -1;
	protected int mTestLessonCheckedItem = -1;

	protected int mOrderByCheckedItem = -1;
	protected int mOrderByTestCheckedItem = -1;

	protected int mProvinceCheckedItem = -1;
	protected int mTypeCheckedItem = -1;
	protected int mTypeTestCheckedItem = -1;
	protected int mDirectStateItem = -1;

	protected int mCityCheckedItem = -1;

	protected int mAreaCheckedItem = -1;

	protected AreaResult mAreaResult;	

	/**
	 * With these two flags set, the class (mode 2) and lesson (mode 4) pickers open as
	 * multi-choice dialogs instead of single-choice ones.
	 */
	protected boolean mIsMultiSelectClass = false;

	protected boolean mIsMultiSelectLesson = false;

	/**
	 * Area ids parallel to mAreaNames, filled when an area is picked so its id can be passed to
	 * loadSchools.
	 */
	protected String[] getAreaIds;

	protected CityResult mCityResult;

	protected ImageView btn_scan;

	/**
	 * Set together with scanEnable when a type is picked in the "cycs" branch of the type picker.
	 */
	protected boolean b_choose;

	/**
	 * Server URL of the chosen school, copied from mSchoolUrls and handed to
	 * mTTApplication.setSchoolUrl.
	 */
	public String mServerUrl;	
	protected String choiceExamId;

	protected ClassDynamicsResult mClassDynamicsResult;	

	protected ClassDynamicsCollection mClassDynamicsCollection;	

	protected HomeWorkResult mHomeWorkResult;	

	protected HomeWorkCollection mHomeWorkCollection;

	protected StageReportResult mStageReportResult;

	protected StageReportCollection msStageReportCollection;

	/**
	 * mActivityMode governs the date rules in onDateSet and whether updateSelectedClassNames also
	 * fills mSelectedClassnames.
	 */
	public void setCurrentActivityMode(int mode) {
		mActivityMode = mode;
	}

	public void setCurrentActivityName(String name) {
		mActivityName = name;
	}

	/**
	 * Builds the one date dialog that showDatePicker reuses, opened on today's date; it must run
	 * before showDatePicker, which uses mDatePickerDialog without a null check.
	 */
	protected void initDatePickerDialog(DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		mDatePickerDialog = new DatePickerDialog(this, listener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// The cancel button's listener does nothing, so cancel only closes the dialog and leaves
		// every date field untouched.
		mDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * Moves the shared dialog to the date already held for the field before showing it: mode 1
	 * reads mStartDate, mode 2 mEndDate, any other mode mEndDate_assignhwr; a null date leaves the
	 * Calendar at today, so mode 2 with no end date yet opens on today.
	 */
	protected void showDatePicker(int mode) {
		System.out.println(mEndDate_assignhwr+"<mode?>>>showDatePicker>>>" + mode);
		Calendar c = Calendar.getInstance();
		if (mode == 1) {
			if (mStartDate != null) {
				c.setTime(mStartDate);
			}
		} else if (mode == 2) {
			if (mEndDate != null) {
				c.setTime(mEndDate);
			}
		}else {
			if (mEndDate_assignhwr != null) {
				c.setTime(mEndDate_assignhwr);
			}
		}

		mDatePickerDialog.updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.show();
		

	}

	/**
	 * Takes the chosen day and stores it in the field named by mDateMode, after checking it with
	 * DateUtil.compareToToday; a rejected day only shows a toast and leaves fields and text
	 * unchanged.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// In activity modes 1, 9 and 6 the picker sets end dates: with mDateMode 2 the day is kept
		// only when compareToToday is >= 0, while any other mDateMode fills mEndDate_assignhwr
		// with no check.
		if (mActivityMode == 1
				|| mActivityMode == 9
				|| mActivityMode == 6) {
			if (mDateMode == 2) {
				if (DateUtil.compareToToday(year, monthOfYear, dayOfMonth) >= 0) {
					mEndDate = DateUtil.getDate(year, monthOfYear, dayOfMonth);
					mEndTime.setText(DateUtil.formatDate(mEndDate,
							"yyyy-MM-dd"));
				} else {
					MiscUtil.toastShortShow(this, "截止时间不能早于今天");
				}
			}else {
				mEndDate_assignhwr = DateUtil.getDate(year, monthOfYear, dayOfMonth);
				System.out.println("getAssignedDirectHomeworksParams>>mEndDate_assignhwr>>"+mEndDate_assignhwr);

				mEndTime_assignhwr.setText(DateUtil.formatDate(mEndDate_assignhwr,
						"yyyy-MM-dd"));
			}
		} else {
			// In all other activity modes the day is kept only when compareToToday is <= 0; mode 1
			// goes to the start date and mode 2 to the end date.
			if (DateUtil.compareToToday(year, monthOfYear, dayOfMonth) <= 0) {
				if (mDateMode == 1) {
					mStartDate = DateUtil.getDate(year, monthOfYear, dayOfMonth);
					mStartTime.setText(DateUtil.formatDate(mStartDate,
							"yyyy-MM-dd"));
				} else if (mDateMode == 2) {
					mEndDate = DateUtil.getDate(year, monthOfYear, dayOfMonth);
					mEndTime.setText(DateUtil.formatDate(mEndDate,
							"yyyy-MM-dd"));
				}

				// Any accepted day marks the current data as no longer matching the filter, even
				// when mDateMode is neither 1 nor 2.
				mDataFitCondition = false;
			} else {
				if (mDateMode == 1) {
					MiscUtil.toastShortShow(this, "开始时间不能晚于今天");
				} else {
					MiscUtil.toastShortShow(this, "截止时间不能晚于今天");
				}
			}
		}

	}

	/**
	 * Clears the flags in place rather than allocating a new array, so an array already handed to
	 * a dialog stays the same object; null is ignored.
	 */
	protected void clearSelected(boolean[] selected) {
		if (selected != null) {
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
			}
		}
	}

	/**
	 * Copies element by element for bufferData.length entries, so needBuFlag must be at least that
	 * long; the arrays are allocated in pairs of equal length, and the two argument orders give
	 * confirm (live to snapshot) and cancel (snapshot to live).
	 */
	protected void convertSelected(boolean[] needBuFlag, boolean[] bufferData) {
		for (int i = 0; i < bufferData.length; i++) {
			bufferData[i] = needBuFlag[i];
		}
	}

	/**
	 * Joins the ticked class names, each followed by a tab: ticks {true,false,true} over names A,
	 * B, C give "A\tC\t"; with no ticks the spinner text becomes empty.
	 */
	protected void updateSelectedClassNames() {
		StringBuilder selectedStr = new StringBuilder();
		for (int i = 0; i < mClassSelected.length; i++) {
			if (mClassSelected[i]) {
				selectedStr.append(mClassNames[i] + "\t");
			}
		}
		// Activity mode 4 also shows the list, with a label in front, in mSelectedClassnames.
		if (mActivityMode == 4) {
			mSelectedClassnames.setText("已选班级：" + selectedStr.toString());
		}
		mClassSpinner.setText(selectedStr.toString());
	}

	/**
	 * Same joining for lessons, taking names from mLessonNamesMap for bookId; mLessonSelected must
	 * have no more entries than that name array.
	 */
	protected void updateSelectedLessonNames(String bookId) {
		StringBuilder selectedStr = new StringBuilder();
		for (int i = 0; i < mLessonSelected.length; i++) {
			if (mLessonSelected[i]) {
				selectedStr.append(mLessonNamesMap.get(bookId)[i] + "\t");
			}
		}
		// A single ticked lesson whose name is null concatenates to "null\t", and in that case the
		// spinner keeps its previous text.
		if (!selectedStr.toString().equals("null\t")) {
			mLessonSpinner.setText(selectedStr.toString());
		}
	}

	/**
	 * Joins ticked exam-lesson names from mExamLessonNamesMap for bookId with tabs and writes them
	 * to mExamLessonSpinner; no ticks clears the text.
	 */
	protected void updateSelectedExamFindNames(String bookId) {
		StringBuilder selectedStr = new StringBuilder();
		for (int i = 0; i < mExamLessonSelected.length; i++) {
			if (mExamLessonSelected[i]) {
				selectedStr.append(mExamLessonNamesMap.get(bookId)[i]
						+ "\t");
			}
		}
		mExamLessonSpinner.setText(selectedStr.toString());
	}
	/**
	 * Called after the mode-16 multi-choice dialog is confirmed.
	 */
	protected void updateSelectedExamLessonNames(String bookId) {
		StringBuilder selectedStr = new StringBuilder();
		for (int i = 0; i < mExamLessonSelected.length; i++) {
			if (mExamLessonSelected[i]) {
				selectedStr.append(mExamLessonNamesMap.get(bookId)[i] + "\t");
			}
		}
		mExamLessonSpinner.setText(selectedStr.toString());
	}
	
	/**
	 * Reads the same mExamLessonNamesMap as the two methods above for the given book.
	 */
	protected void updateSelectedExamLessonFindNames(String bookId) {
		StringBuilder selectedStr = new StringBuilder();
		for (int i = 0; i < mExamLessonSelected.length; i++) {
			if (mExamLessonSelected[i]) {
				selectedStr.append(mExamLessonNamesMap.get(bookId)[i] + "\t");
			}
		}
		mExamLessonSpinner.setText(selectedStr.toString());
	}

	/**
	 * Overloads default to an empty book id and to showing the dialog.
	 */
	protected void showChooseDialog(int mode) {
		showChooseDialog(mode, "");
	}

	protected void showChooseDialog(int mode, String bookId) {
		showChooseDialog(mode, bookId, true);
	}

	/**
	 * A first switch picks the list and the checked index for the mode, returning with no dialog
	 * when a fetch was started instead (its onTaskSuccess reopens the picker for most modes) or
	 * when showChoiceItem is false and only caches are being filled. The dialog is multi-choice
	 * for classes or lessons when the matching flag is set and always for mode 16; otherwise it is
	 * single-choice, and a click stores the index, updates the TextView, saves the choice, starts
	 * loading any list that depends on it and closes the dialog.
	 */
	protected void showChooseDialog(final int mode, final String bookId,
			final boolean showChoiceItem) {
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("请选择");

		String[] choiceItems = null;
		int checkedItem = -1;
		System.out.println("mode??>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ mode);
		switch (mode) {
		// The school list is never fetched here: while mSchoolNames is null, for example after
		// resetSchool, no dialog opens; schools are loaded from the area picker through
		// loadSchools.
		case 1:
			if (checkDatas(mode)) {
				choiceItems = mSchoolNames;
				checkedItem = mSchoolCheckedItem;
				if (choiceItems == null || !showChoiceItem) {
					return;
				}
			} else {
				return;
			}
			break;
		// Classes come from memory or cache; failing both, loadClasses fetches them and its
		// success either reopens this picker or calls onAutoLoadClasses, following showChoiceItem.
		case 2:
			if (checkDatas(mode)) {
				choiceItems = mClassNames;
				checkedItem = mClassCheckedItem;
				if (!showChoiceItem) {
					return;
				}
			} else {
                loadClasses(mode, showChoiceItem);
				return;
			}
			break;
		// When no books are in memory, the cached books row is read directly and must exist,
		// because its content is parsed without a null check.
		case 3:
			if (mBookResult == null) {
				LastUpdate lastUpdate = mLastUpdateDao.getLastUpdateBooks(db);
				mBookResult = mGson.fromJson(lastUpdate.getContent(), BookResult.class);
			}
			mBookNames = mBookResult.getBookNames();
			choiceItems = mBookNames;
			checkedItem = mBookCheckedItem;

			break;
		// Lessons for bookId come from memory or the cached lesson row; if neither holds a
		// non-empty list, loadLessons fetches them and reopens this picker on success.
		case 4:
			if (checkDatas(mode, bookId)) {
				choiceItems = mLessonNamesMap.get(bookId);
				checkedItem = mLessonCheckedItem;
			} else {

				loadLessons(bookId);
				return;
			}
			break;
		// Both modes list the same sort names; the click handler differs, mode 5 saving the sort
		// choice and mode 38 setting the direct order.
		case 5:
		case 38:
			choiceItems = mOrderByNames;
			checkedItem = mOrderByCheckedItem;
			break;
		// mProvinceNames is never filled in this class, so it must be set before this picker
		// opens.
		case 6:
			choiceItems = mProvinceNames;
			checkedItem = mProvinceCheckedItem;
			break;
		// Same class list as mode 2 but with its own checked index for the assign-homework
		// spinner; loadClasses(mode) always reopens the dialog after fetching.
		case 7:
			if (checkDatas(mode)) {
				choiceItems = mClassNames;
				checkedItem = mClassAssignHWRCheckedItem;
			} else {
				loadClasses(mode);
				return;
			}
			break;
		// A city fetch for the saved province id starts in both branches; the dialog built here
		// uses whatever mCityNames holds when it is built, and the mode-8 task stores its list
		// there without reopening the picker.
		case 8:
			if (checkDatas(mode)) {
				loadCities(mTTApplication.getProvinceBackupedData("id_"),
						showChoiceItem);
				choiceItems = mCityNames;
				checkedItem = mCityCheckedItem;
				if (!showChoiceItem) {
					return;
				}

			} else {
				loadCities(mTTApplication.getProvinceBackupedData("id_"),
						showChoiceItem);

				return;
			}
			break;			
		// Parses the cached books row as a TestResult, since the mode-9 task saves its response
		// with replaceBooks; that row holds whichever of books or tests was saved last, and the
		// choice is marked with mBookCheckedItem.
		case 9:
			LastUpdate lastUpdate = mLastUpdateDao.getLastUpdateBooks(db);
			mTestResult = mGson.fromJson(lastUpdate.getContent(), TestResult.class);
			mTestNames = mTestResult.getTestNames();
			choiceItems = mTestNames;
			checkedItem = mBookCheckedItem;
			LogUtils.v("MODE_BOOK_EXAM", "222222222222222");
			break;	
		// Area names come from the response saved by the area task; when checkDatas fails,
		// choiceItems stays null and the dialog below is built without items.
		case 11:
			if (checkDatas(mode)) {
				choiceItems = mAreaNames;
			}
			checkedItem = mAreaCheckedItem;
			if (!showChoiceItem) {
				return;
			}
			break;
		// The list for mode 16 is set in the multi-choice branch below, which every mode-16 call
		// enters.
		case 16:
			System.out.println("checkDatas(mode, bookId)>>>>>>>>>"
					+ checkDatas(mode, bookId));
			break;
		// The type list resource depends on whether TTApplication reports the current module as
		// "cycs".
		case 17:
			if(TTApplication.getWhichActivity(this).equalsIgnoreCase("cycs"))
			{
				mTypeNames = getResources().getStringArray(R.array.testtype3);
				
			}else {
			mTypeNames = getResources().getStringArray(R.array.testtype);
			}			
			choiceItems = mTypeNames;
			checkedItem = mTypeCheckedItem;			
			break;			
		// Starts a book fetch and at once shows names parsed from the response string last stored
		// with setCYCSBookName; the task's success goes on to load exam lessons instead of
		// reopening this picker.
		case 19:
			loadBooks4ExamFind();
			String cyBookName = TTApplication.getCYCSBookName(BaseSpinnerDataActivity.this);
			mTestResult = mGson.fromJson(cyBookName, TestResult.class);
			mTestNames = mTestResult.getTestNames();
			choiceItems = mTestNames;
			checkedItem = mBookTestCheckedItem;
			System.out.println("BaseSpinner的选中1条目："+mBookCheckedItem);
			LogUtils.v("MODE_BOOK_EXAM_FIND", "11111111111111111111");
			break;	
		// The list comes from mExamLessonNamesFindMap, which only the mode-20 task fills;
		// checkDatas runs here only inside the print, though its cache reads still take effect.
		case 20:
			System.out.println("checkDatas(mode, bookId)>>>>>>>>>"
					+ checkDatas(mode, bookId));
				choiceItems = mExamLessonNamesFindMap.get(bookId);
				checkedItem = mExamLessonCheckedItem;
				System.out.println("选项:"+checkedItem);
				break;
		case 22:
			// A proposition fetch is started whenever this picker opens and no other load is
			// running; its success saves the result and opens the picker with the new list.
			loadProposition();
			LastUpdate Proposition = mLastUpdateDao.getLastUpdateProposition(db);
			if (Proposition == null) {
				// No row yet: the fetch just started opens this picker when it has saved one.
				return;
			}
			mPropositionResult = mGson.fromJson(Proposition.getContent(), PropositionResult.class);

			mPropositionNames = mPropositionResult.getPropositionNames();
			choiceItems = mPropositionNames;
			checkedItem = mBookCheckedItem;
			break;	
		// Direct states come from a string-array resource, so no loading is needed.
		case 23:
			
			mDirectStates = getResources().getStringArray(R.array.directState);
			choiceItems = mDirectStates;
			checkedItem = mDirectStateItem;			
			break;	
		// Exam times come from the test-time response saved in TTApplication; loadTimes fetches
		// them when missing, but its success does not reopen this dialog.
		case 37:
			if (checkDatas(mode)) {
				choiceItems = mTimes;
				checkedItem = mTestTimeCheckedItem;
				if (!showChoiceItem) {
					return;
				}
			} else {
				loadTimes();
				return;
			}
			break;
		// Class list for the test-check spinner, tracked by mClassTestCheckedItem.
		case 274:
			if (checkDatas(mode)) {
				choiceItems = mClassNames;
				checkedItem = mClassTestCheckedItem;
				if (!showChoiceItem) {
					return;
				}
			} else {
                loadClasses(mode, showChoiceItem);
				return;
			}
			break;
		// Same sort names as mode 5, with a separate checked index for the test-check sort.
		case 277:
			choiceItems = mOrderByNames;
			checkedItem = mOrderByTestCheckedItem;
			break;

		default:
			break;
		}

		// && binds tighter than ||, so this reads (multi-class and mode 2) or (multi-lesson and
		// mode 4) or mode 16.
		if (mIsMultiSelectClass && mode == 2
				|| mIsMultiSelectLesson && mode == 4
				|| mode == 16) {
			System.out.println("mode>5.9.1>" + mode);
			final boolean[] needBuFlag;
			final boolean[] bufferData;

			// Each branch pairs the list with its live tick array and the snapshot used to undo a
			// cancel.
			if (mode == 2) {
				choiceItems = mClassNames;

				needBuFlag = mClassSelected;
				bufferData = mClassSelectedLastest;
			}
			else if (mode != 16 && mode != 20) {
				choiceItems = mLessonNamesMap.get(bookId);

				needBuFlag = mLessonSelected;
				bufferData = mLessonSelectedLastest;
			}
			else {
				choiceItems = mExamLessonNamesMap.get(bookId);

				needBuFlag = mExamLessonSelected;
				bufferData = mExamLessonSelectedLastest;
			}

			// An empty list opens no dialog.
			if (choiceItems.length != 0) {
			} else {
				return;
			}
			// The dialog writes ticks straight into needBuFlag as boxes change, so the listener
			// does nothing and cancel must copy the snapshot back to undo them.
			mBuilder.setMultiChoiceItems(choiceItems, needBuFlag,
					new DialogInterface.OnMultiChoiceClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {

						}
					});

			// Confirm first copies the live ticks into the snapshot, so the next cancel restores
			// to this state, then refreshes the spinner text and saves the selection.
			mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					convertSelected(needBuFlag, bufferData);

					if (mode == 2) {
						updateSelectedClassNames();
						backUpMultiClassData(needBuFlag);
					} else if (mode == 16) {
						updateSelectedExamLessonNames(bookId);
						backUpMultiExamLessonData(bookId, needBuFlag);
					}else if (mode == 20) {
						updateSelectedExamLessonFindNames(bookId);
						backUpMultiLessonData(bookId, needBuFlag);
						
					} else {
						updateSelectedLessonNames(bookId);
						backUpMultiLessonData(bookId, needBuFlag);
					}
				}
			});
			// Cancel copies the snapshot over the live ticks, undoing any changes made while the
			// dialog was open.
			mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					convertSelected(bufferData, needBuFlag);
				}
			});
		}

		else {

			// An empty list opens no dialog, with a toast only for schools; a null list is only
			// printed and the dialog is still built.
			if (choiceItems != null) {
				if (choiceItems.length == 0) {
					if (mode == 1) {
						ToastUtils.show(getApplicationContext(), "暂无学校");
					}

					return;
				}
			} else {
				System.out.println("类："+getClass().getCanonicalName()+"第691行打印信息，信息内容:"+"找不到数据，请尝试重新加载");
			}
				mBuilder.setSingleChoiceItems(choiceItems, checkedItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.out
										.println("<setSingleChoiceItemsm>mode>>"
												+ mode
												+ "mProvinceCheckedItem==="
												+ mProvinceCheckedItem
												+ "which====" + which);
								switch (mode) {
								// Saves the school and its URL, then reloads cities for the saved
								// province; indices past the name or URL arrays are ignored,
								// leaving mServerUrl as it was.
								case 1:
									if (mCityCheckedItem != which) {

									}
									mSchoolCheckedItem = which;
									try {
										mSchoolSpinner
												.setText(mSchoolNames[which]);
										mServerUrl = mSchoolUrls[which];
									} catch (ArrayIndexOutOfBoundsException e) {
									}
									mTTApplication.setSchoolUrl(mServerUrl);
									backUpSchoolData(which);
									loadCities(mTTApplication
											.getProvinceBackupedData("id_"), showChoiceItem);
									break;
								// Only a new index counts; re-picking the current class leaves
								// everything as it is.
								case 2:
									if (mClassCheckedItem != which) {
										mClassCheckedItem = which;
										mClassSpinner
												.setText(mClassNames[which]);
										mDataFitCondition = false;
										backUpClassData(which);

									}
									break;
								// A new book clears lesson ticks and drops mLessonResult, so the
								// next lesson picker reads lessons for the new book;
								// backUpBookData also resets the saved lesson.
								case 3:
									if (mBookCheckedItem != which) {
										mBookCheckedItem = which;
										mBookSpinner.setText(mBookNames[which]);

										if (mIsMultiSelectLesson) {
											clearSelected(mLessonSelected);
											clearSelected(mLessonSelectedLastest);
										}
										mLessonResult = null;
										mDataFitCondition = false;
										backUpBookData(which);
									}
									break;
								// Saves the lesson together with bookId so the saved choice
								// records which book's list the index refers to.
								case 4:
									if (mLessonCheckedItem != which) {
										mLessonCheckedItem = which;
										mLessonSpinner.setText(mLessonNamesMap
												.get(bookId)[which]);
										mLessonSpinner.setSaveEnabled(true);
										mDataFitCondition = false;
										backUpLessonData(bookId, which);
									}
									break;							
								case 5:
									mOrderByCheckedItem = which;
									mOrderBySpinner
											.setText(mOrderByNames[which]);
									backUpCheckHwSortData(which);
									break;
								// backUpProvinceData clears the saved school, city and area before
								// cities are loaded for the new province id.
								case 6:
									if (mProvinceCheckedItem != which) {
										mProvinceCheckedItem = which;
										mProvinceSpinner
												.setText(mProvinceNames[which]);
										backUpProvinceData(which);
										String cityId = mTTApplication
												.getProvinceBackupedData("id_");
										loadCities(cityId, showChoiceItem);

									}
									break;
								case 7:
									if (mClassAssignHWRCheckedItem != which) {
										mClassAssignHWRCheckedItem = which;
										mClassSpinner_assignhwr
												.setText(mClassNames[which]);
										mDataFitCondition = false;
										backUpClassData(which);

									}
									break;
								// On a new city, backUpCityData resets school and area, and areas
								// are loaded for the saved city id.
								case 8:
									if (mCityCheckedItem != which) {
										mCityCheckedItem = which;
										try {
											mCitySpinner.setText(mCityNames[which]);
										} catch (ArrayIndexOutOfBoundsException e) {
										}
										backUpCityData(which);
										String cityId = mTTApplication
												.getCityBackupedData("id_");
										loadAera(cityId, showChoiceItem);
									}
									// Runs on every click, re-picking the same city included, so
									// school and area are reset and areas reloaded even when the
									// city stays the same.
									backUpCityData(which);
									loadAera(mTTApplication
											.getCityBackupedData("id_"), showChoiceItem);
									break;							
								// A new test clears exam-lesson ticks, and backUpTestData also
								// resets the exam-lesson index and text.
								case 9: 
									if (mBookCheckedItem != which) {
										mBookCheckedItem = which;
										mTestSpinner.setText(mTestNames[which]);
										System.out.println("mTestNames[which]>>>>"+mTestNames[which]);
										TTApplication.setbzceBookName(BaseSpinnerDataActivity.this, mTestNames[which]);

										if (mIsMultiSelectLesson) {
											clearSelected(mExamLessonSelected);
											clearSelected(mExamLessonSelectedLastest);
										}
										mDataFitCondition = false;
										backUpTestData(which);
									}
									break;
								// The area list is parsed again from the saved response so that
								// mAreaNames and the id array follow the same data as the index
								// just chosen.
								case 11:

									mAreaCheckedItem = which;
									System.out.println("获取显示的返回的数据===="
											+  TTApplication.getAreaResponse(getApplicationContext()));
									try {

										mAreaResult = mGson.fromJson(
												TTApplication.getAreaResponse(getApplicationContext()),
												AreaResult.class);	
									} catch (Exception e) {		
									}

									if (mAreaResult != null) {

										mAreaNames = mAreaResult.getAreaNames();

										tv_spinner_area.setText(mAreaNames[which]);									
										
										resetSchool();
										TTApplication.setAreaName(BaseSpinnerDataActivity.this, mAreaNames[which]);
										
										getAreaIds = mAreaResult.getAreaIds();

										// Area ids and names share indices: picking entry 2 uses
										// getAreaIds[2].
										String area_id = getAreaIds[which];						

										// The saved city id goes into loadSchools' provinceId
										// argument, and the chosen area id goes into its area
										// argument.
										loadSchools(
												mTTApplication.getCityBackupedData("id_"),
												area_id, showChoiceItem);
									}
									break;
								// On a new exam lesson the saved time choice is cleared; exam
								// times are reloaded on every click, because the time request
								// sends the chosen lesson id.
								case 16:
								case 20:
									if (mExamLessonCheckedItem != which) {
										mExamLessonCheckedItem = which;
										mExamLessonSpinner.setText(mExamLessonNamesMap.get(bookId)[which]);
										mExamLessonSpinner.setSaveEnabled(true);
										mDataFitCondition = false;
										backUpExamLessonData(bookId, which);
									}
									loadTimes();
									break;
								// A new type stores its name and a type id, clears the test
								// spinner and reloads the test list that depends on the type.
								case 17:
									if (mTypeCheckedItem != which) {
										mTypeCheckedItem = which;
										mTypeSpinner
												.setText(mTypeNames[which]);										
										
									System.out.println(TTApplication.getWhichActivity(BaseSpinnerDataActivity.this)+"<MODE_TYPE>?>?>?<>>>>>>>>>>>>>>>>>>"+which);
										if(TTApplication.getWhichActivity(BaseSpinnerDataActivity.this).equalsIgnoreCase("cycs")){//模块名称
											TTApplication.setCYTypeName(BaseSpinnerDataActivity.this, mTypeNames[which]);	

											System.out.println("which_xyz:"+which);
											// In "cycs" mode the id follows the position with a
											// swap: position 1 stores "4" and position 2 stores
											// "3" with scanning off, while any other position
											// stores position+1, so 0 gives "1" and 3 gives "4";
											// scanning is on except for position 2.
											if(which == 1 ){
												System.out.println("1 which_xyz:"+which);
												TTApplication.setCyCSTypeId(BaseSpinnerDataActivity.this, "4");
												
												
												b_choose = true;
												scanEnable(true);
												
												
											}else
											if(which == 2 ){
												System.out.println("2 which_xyz:"+which);
												TTApplication.setCyCSTypeId(BaseSpinnerDataActivity.this, "3");
												
												b_choose = false;
												scanEnable(false);			
									
												
												
											}else{
												System.out.println("else which_xyz:"+which);
												TTApplication.setCyCSTypeId(BaseSpinnerDataActivity.this, String.valueOf(which+1));
												
												b_choose = true;
												scanEnable(true);
												
											}	
											backUpTestCheckTypeData(which);	
											
										}else{//作业模块名称
										
										TTApplication.setTypeName(BaseSpinnerDataActivity.this, mTypeNames[which]);								
											
										// Other modules map positions 0, 1, 2 and 3 to ids "1",
										// "2", "4" and "3"; a higher position leaves the saved
										// type id unchanged.
										switch (which) {

										case 0:

											TTApplication.setTypeId(BaseSpinnerDataActivity.this, "1");
											break;
										case 1:
											TTApplication.setTypeId(BaseSpinnerDataActivity.this, "2");
											break;
										case 2:
											TTApplication.setTypeId(BaseSpinnerDataActivity.this, "4");
											break;
										case 3:
											TTApplication.setTypeId(BaseSpinnerDataActivity.this, "3");
											break;
										default:
											break;
										}
									}
										// The test list depends on the type, so the shown test is
										// cleared and the list refetched: loadBooks4ExamFind for
										// "cycs", loadTests otherwise.
										mTestSpinner.setText("");

										if (TTApplication.getWhichActivity(BaseSpinnerDataActivity.this).equalsIgnoreCase("cycs")) {
											loadBooks4ExamFind();
										} else {
											loadTests();
											
										}
									}
									break;	
								// A new book in the test-check flow clears lesson ticks, and
								// backUpTestCheckTestBookData resets the saved exam lesson and its
								// spinner.
								case 19:
									if (mBookTestCheckedItem != which) {
										mBookTestCheckedItem = which;
										mTestSpinner
												.setText(mTestNames[which]);
										if (mIsMultiSelectLesson) {
											clearSelected(mLessonSelected);
											clearSelected(mLessonSelectedLastest);
										}
										mDataFitCondition = false;
										backUpTestCheckTestBookData(which);
									}
									break;	
								// Shares mBookCheckedItem with the book and test pickers, and
								// saves the proposition id looked up at the chosen index.
								case 22: 
									if (mBookCheckedItem != which) {
										mBookCheckedItem = which;
										mBookSpinner.setText(mPropositionNames[which]);
										
										System.out.println("MODE_DIRECT_PROPOSITON>>>@>>"+mPropositionNames[which]);
										
										TTApplication.setxdytmkName(BaseSpinnerDataActivity.this, mPropositionNames[which]);
										
									if (mBookCheckedItem != -1) {
											String proId = mPropositionResult
													.getBookId(mBookCheckedItem);
											TTApplication.setProId(BaseSpinnerDataActivity.this, proId);
											System.out.println(mBookCheckedItem+"<_PROPOSITON>proId>>@>>"+proId);
										}
										
										if (mIsMultiSelectLesson) {
											clearSelected(mLessonSelected);
											clearSelected(mLessonSelectedLastest);
										}
										mDataFitCondition = false;
										backUpPropositionData(which);
									}
									break;	
								// Saves the state, then reloads cities for the saved province id.
								case 23: 
									if (mDirectStateItem != which) {
										mDirectStateItem = which;
										mDirectStateSpinner.setText(mDirectStates[which]);	

										TTApplication.setDirectState(BaseSpinnerDataActivity.this, mDirectStates[which]);	
										TTApplication.setDirectWhich(BaseSpinnerDataActivity.this,String.valueOf(which));	
										backUpDirectStateData(which);

										String cityId = mTTApplication
												.getProvinceBackupedData("id_");
										loadCities(cityId, showChoiceItem);								

									}
									break;
								// Saves the chosen exam time; a repeated pick of the same index
								// does nothing.
								case 37:	
									if (mTestTimeCheckedItem != which) {
										mTestTimeCheckedItem = which;
										mTestTimeSpinner.setText(mTimes[which]);
										mDataFitCondition = false;
										backUpTestCheckTimeData(which);

									}
									break;
								// Position 0 and all other positions select one of two
								// direct-order keys.
								case 38:
									mOrderByCheckedItem = which;
									mOrderBySpinner
											.setText(mOrderByNames[which]);
									if (which == 0) {
										TTApplication.setDirectOrder(BaseSpinnerDataActivity.this, "create_time");//按上传时间排序
									}else
									{
										TTApplication.setDirectOrder(BaseSpinnerDataActivity.this, "good");//按是否推荐排序
									}
									System.out.println("which>>>>>>>>>>>>>>>>"+which);
									break;
								// Test-check class picker, tracked apart from the homework class
								// index.
								case 274:
									if (mClassTestCheckedItem != which) {
										mClassTestCheckedItem = which;
										mTestCheckClassSpinner
												.setText(mClassNames[which]);
										mDataFitCondition = false;
										backUpTestCheckClassData(which);

									}
									break;
								// Saves the test-check sort choice on every click, even when it is
								// unchanged.
								case 277:
									mOrderByTestCheckedItem = which;
									mOrderBySpinner
											.setText(mOrderByNames[which]);
									backUpTestCheckSortData(which);
									break;

								default:
									break;
								}
								// Every single-choice pick closes the dialog at once, and no OK
								// button is offered.
								dialog.dismiss();
							}
						});
		}
		mBuilder.show();

	}

	/**
	 * The parameter hides the b_choose field; the button's image and enabled state are switched
	 * together.
	 */
	protected void scanEnable(boolean b_choose){
		if( b_choose){
			btn_scan.setImageResource(R.drawable.a);
			btn_scan.setEnabled(true);
		}else{
			btn_scan.setImageResource(R.drawable.a2);
			btn_scan.setEnabled(false);
		}
		
	}
	/**
	 * Checks with an empty book id, which suits modes that take no book.
	 */
	protected boolean checkDatas(int mode) {
		return checkDatas(mode, "");
	}

	/**
	 * Returns true when the mode's data can be shown without a fetch, either because it is already
	 * in memory (result set) or because a cached row was found (lastUpdate non-null), and loads
	 * any cached data into the fields on the way.
	 */
	protected boolean checkDatas(int mode, String bookId) {
		boolean result = false;

		LastUpdate lastUpdate = null;
		System.out.println("checkDatas>_____________>" + mode + "bookId:"
				+ bookId);
		switch (mode) {
		// Returns true in both branches; with no cached row, mSchoolNames keeps its old value, and
		// a parse failure is only printed.
		case 1:
			lastUpdate = mLastUpdateDao.getLastUpdateSchools(db);

			if (lastUpdate != null) {
				try {
					mSchoolResult = mGson.fromJson(lastUpdate.getContent(),
							SchoolResult.class);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mSchoolResult != null) {
					mSchoolNames = mSchoolResult.getSchollNames();
					mSchoolUrls = mSchoolResult.getUrls();
				}

			} else {
				result = true;
			}

			break;
		// Memory first; a cached row fills names and, in multi-select mode, fresh tick arrays, yet
		// the call still returns true from lastUpdate.
		case 2:
		case 7:
		case 274:

			if (mClassResult == null) {
				lastUpdate = mLastUpdateDao.getLastUpdateClasses(db);
				if (lastUpdate != null) {
					mClassResult = mGson.fromJson(lastUpdate.getContent(),
							MyClassResult.class);
					mClassNames = mClassResult.getMyClassName();

					if (mIsMultiSelectClass) {
						mClassSelected = new boolean[mClassNames.length];

						mClassSelectedLastest = new boolean[mClassNames.length];
					}
				}
			} else {
				result = true;
			}
			break;
		// As with classes, only a null mBookResult leads to a cache read.
		case 3:
			if (mBookResult == null) {
				lastUpdate = mLastUpdateDao.getLastUpdateBooks(db);
				if (lastUpdate != null) {
					mBookResult = mGson.fromJson(lastUpdate.getContent(),
							BookResult.class);
					mBookNames = mBookResult.getBookNames();
				}
			} else {
				result = true;
			}
			break;
		// In-memory lessons count only if they are non-empty and stored for this bookId; otherwise
		// the cached row for the book is parsed, and an empty or unparsable row sets lastUpdate
		// back to null so the caller fetches.
		case 4:
			if (mLessonResult != null
					&& mLessonResult.getLessons().size() != 0
					&& mLessonNamesMap.containsKey(bookId)) {
				result = true;
			} else {
				lastUpdate = mLastUpdateDao.getLastUpdateLessonss(db, bookId);

				if (lastUpdate != null) {
					mLessonResult = mGson.fromJson(lastUpdate.getContent(),
							LessonResult.class);
					if (mLessonResult == null
							|| mLessonResult.getLessons().size() == 0) {
						lastUpdate = null;
						break;
					}
					mLessonNamesMap.put(bookId,
							mLessonResult.getLessonNames());
					if (mIsMultiSelectLesson) {
						mLessonSelected = new boolean[mLessonResult
								.getLessonNames().length];

						mLessonSelectedLastest = new boolean[mLessonResult
								.getLessonNames().length];
					}
				}
			}
			break;
		// Cities are read from the cache only while mCityResult is null; resetCity empties the
		// cache row but not mCityResult, so checkDatas(8) can still return true afterwards.
		case 8:
			if (mCityResult == null) {
				lastUpdate = mLastUpdateDao.getLastUpdateCities(db);
				if (lastUpdate != null) {
					try {
						mCityResult = mGson.fromJson(lastUpdate.getContent(),
								CityResult.class);

					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mCityResult != null) {
						mCityNames = mCityResult.getCityNames();

					}
				}
			} else {
				result = true;
			}
			break;
		case 9:
			if (mTestResult == null) {
				result = true;
			} else {
				result = true;
			}
			break;	
		// Areas come from the response text saved by the mode-11 task, not from the database.
		case 11:
			if (mAreaResult == null) {

				if (TTApplication.getAreaResponse(BaseSpinnerDataActivity.this) == null) {
				} else {
					try {
						Gson mGson = new Gson();
						mAreaResult = mGson.fromJson(
								TTApplication.getAreaResponse(BaseSpinnerDataActivity.this), AreaResult.class);
					
					} catch (Exception e) {

						e.printStackTrace();
					}

					if (mAreaResult != null) {
						mAreaNames = mAreaResult.getAreaNames();

						result = true;
					} else {
						result = false;
					}
				}
			} else {
				// Once loaded, the saved text is parsed again on each call so a newer area
				// response is picked up, and true is returned whatever that parse gives.
				try {
					Gson mGson = new Gson();
					mAreaResult = mGson.fromJson(
							TTApplication.getAreaResponse(BaseSpinnerDataActivity.this), AreaResult.class);
				
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mAreaResult != null) {
					mAreaNames = mAreaResult.getAreaNames();
				}
				result = true;
			}
			break;
		// Exam lessons use the same per-book cache row as mode-4 lessons, so whichever of the two
		// was saved last for a book id is what gets parsed here.
		case 16:
		case 20:
			if (mLesson4ExamResult != null
					&& mExamLessonNamesMap.containsKey(bookId)) {
				result = true;
			} else {
				lastUpdate = mLastUpdateDao.getLastUpdateLessonss(db, bookId);

				if (lastUpdate != null) {
					mLesson4ExamResult = mGson.fromJson(
							lastUpdate.getContent(), Lesson4ExamResult.class);
					if (mLesson4ExamResult == null) {
						lastUpdate = null;
						break;
					}
					mExamLessonNamesMap.put(bookId,
							mLesson4ExamResult.getLessonExamNames());
					if (mIsMultiSelectLesson) {
						mExamLessonSelected = new boolean[mLesson4ExamResult
								.getLessonExamNames().length];

						mExamLessonSelectedLastest = new boolean[mLesson4ExamResult
								.getLessonExamNames().length];
					}
				}
			}
			break;
		// Starts a fresh book fetch; because lastUpdate is set non-null here, this path returns
		// true just as the in-memory path does.
		case 19:
			loadBooks4ExamFind();
			if (mTestResult == null) {
				// 只是用来判null
				lastUpdate = new LastUpdate(true);
				String cyBookName = TTApplication.getCYCSBookName(BaseSpinnerDataActivity.this);

				if (lastUpdate != null) {
				mTestResult = mGson.fromJson(cyBookName, TestResult.class);
				if (mTestResult != null) {
					mTestNames = mTestResult.getTestNames();
				}
			}
			} else {
				result = true;
			}
			break;	
		// Only a null mPropositionResult leads to a cache read, and a cached row is parsed without
		// a null check on its result.
		case 22:
			if (mPropositionResult == null) {
				lastUpdate = mLastUpdateDao.getLastUpdateProposition(db);
				if (lastUpdate != null) {
					mPropositionResult = mGson.fromJson(lastUpdate.getContent(),
							PropositionResult.class);
					mPropositionNames = mPropositionResult.getPropositionNames();
				}
			} else {
				result = true;
			}
			
			break;	
		// The class cache row serves only as a presence check; the times are parsed from the
		// test-time response saved in TTApplication by the mode-37 task.
		case 37:

			if (mTestTimeResult == null) {
				lastUpdate = mLastUpdateDao.getLastUpdateClasses(db);
				
				
				if (lastUpdate != null) {
					try {
						mTestTimeResult = mGson.fromJson(TTApplication.getTestTime(BaseSpinnerDataActivity.this), TestTimeResult.class);
						System.out.println(TTApplication.getTestTime(BaseSpinnerDataActivity.this)+"<<mTimes??>>>>>>>>>>>>>>>@@>>>>>>>>>>>>>>>>>>>"+mTimes.length);
					} catch (NullPointerException e) {
					}

					if(mTestTimeResult != null){
					mTimes = mTestTimeResult.getMyTestTime();
					}
				}
			} else {
				result = true;
			}
			break;			

		default:
			break;
		}

		// For example, mode 4 with no in-memory lessons and a cached row holding lessons returns
		// false || true, which is true.
		return result || (lastUpdate != null);
	}

	/**
	 * Runs the mode-1 task and waits on AsyncTask.get() for the parsed result, returning its
	 * school list; any exception from get() or the cast, or a task still running, gives an empty
	 * list.
	 */
	protected List<School> loadSchools(String provinceId, String aeraId,
			boolean showChoiceItem) {
		LogUtils.e("teacher", "getSchools");

		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 1);
			mGetSpinnerDataTask
					.setLoadingStr(getString(R.string.loading_schools));

			// The second setLoadingStr call replaces the text set from the string resource just
			// above.
			mGetSpinnerDataTask.setLoadingStr("正在加载学校中...");
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setProvinceId(provinceId);
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setCancelAble(false);

			mGetSpinnerDataTask.setAreaId(aeraId);
			AsyncTask<Void, Void, Result> get = mGetSpinnerDataTask
					.execute();

			// get() waits for doInBackground's return value; the task's own onTaskSuccess stores
			// the same result into the activity fields.
			try {
				SchoolResult mResult = (SchoolResult) get.get();
				return mResult.getSchools();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<School>();
	}

	/**
	 * Runs the mode-11 task and waits for its AreaResult, returning an empty list on any exception
	 * or while another task runs.
	 */
	protected List<Area> loadAera(String cityid, boolean showChoiceItem) {
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 11);
			mGetSpinnerDataTask.setLoadingStr("正在加载地区中...");
			mGetSpinnerDataTask.setShowProgress(true);
			System.out.println("loadAera  1393==============" + cityid);
			// The city id travels in the task's area-id field, which mode 11 passes to getArea.
			mGetSpinnerDataTask.setAreaId(cityid);
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setCancelAble(false);
			AsyncTask<Void, Void, Result> get = mGetSpinnerDataTask
					.execute();

			try {
				Result mResult = get.get();
				AreaResult mCityResult = (AreaResult) mResult;

				return mCityResult.getCities();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return new ArrayList<Area>();
	}

	/**
	 * Runs the mode-8 task for the given province id and waits for its CityResult; unlike the
	 * other loaders it sets no progress flag.
	 */
	protected List<City> loadCities(String cityId, boolean showChoiceItem) {
		LogUtils.e("teacher", "getCities" + cityId);

		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 8);
			mGetSpinnerDataTask
					.setLoadingStr(getString(R.string.loading_cities));
			mGetSpinnerDataTask.setCityId(cityId);
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setCancelAble(false);
			AsyncTask<Void, Void, Result> get = mGetSpinnerDataTask
					.execute();

			try {
				Result mResult = get.get();
				CityResult mCityResult = (CityResult) mResult;
				return mCityResult.getCities();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return new ArrayList<City>();
	}

	/**
	 * Fetches with the dialog reopened on success.
	 */
	protected void loadClasses(int mode) {
		loadClasses(mode, true);
	}

	/**
	 * Starts the class fetch and returns without waiting; the task's mode (2, 7 or 274) decides
	 * which checked index its success resets.
	 */
	protected void loadClasses(int mode, boolean showChoiceItem) {
		LogUtils.e("teacher", "getClasses");
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, mode);
			mGetSpinnerDataTask
					.setLoadingStr(getString(R.string.loading_classes));
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}

	/**
	 * Hook called after classes load with showChoiceItem false; it does nothing here.
	 */
	protected void onAutoLoadClasses() {
	}
	/**
	 * Exam times depend on the chosen exam lesson and test-check class, which the task reads from
	 * mExamLessonCheckedItem and mClassTestCheckedItem when it runs.
	 */
	protected void loadTimes() {
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 37);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_books));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}	
	
	/**
	 * Fetches books for the saved school; success resets the book choice and opens the book
	 * picker.
	 */
	protected void loadBooks() {
		LogUtils.e("teacher", "getBooks");
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 3);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_books));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}

	/**
	 * Fetches the test list for the saved school, saved type id and teacher; success opens the
	 * mode-9 picker.
	 */
	protected void loadTests() {
		LogUtils.e("teacher", "gettetss");
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this,
					9);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_books));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			  mGetSpinnerDataTask.execute();
		}
	}

	/**
	 * Fetches the "cycs" book list using the type id saved by the type picker.
	 */
	protected void loadBooks4ExamFind() {
		LogUtils.e("teacher", "loadtests");
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this,
					19);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_books));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			  mGetSpinnerDataTask.execute();
		}
	}
	
	/**
	 * Sends the chosen homework class's id and type, or empty strings when no class is chosen.
	 */
	protected void loadProposition() {
		LogUtils.e("teacher", "gettetss");
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this,
					22);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_books));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			  mGetSpinnerDataTask.execute();
		}
	}	

	/**
	 * Fetches lessons for one book; success opens the lesson picker, while an empty list only
	 * shows a toast.
	 */
	protected void loadLessons(String bookId) {
		LogUtils.e("teacher", "getLessons >> " + bookId);
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 4,
					bookId);
			mGetSpinnerDataTask
					.setLoadingStr(getString(R.string.loading_lessons));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}

	
	/**
	 * Fetches exam lessons for one book; success opens the mode-16 picker and loads times.
	 */
	protected void loadExamLessons(String bookId) {
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 16,
					bookId);
			mGetSpinnerDataTask
					.setLoadingStr(getString(R.string.loading_lessons));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}
	
	/**
	 * Fetches the mode-20 exam lessons for one book; success fills mExamLessonNamesFindMap, opens
	 * the picker and loads times.
	 */
	protected void loadExamLessonsFind(String bookId) {
		System.out.println("loadExamLessonsFind>>>2222<>>>"+bookId);
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)) {
			System.out.println("loadExamLessonsFind>>><>>>"+bookId);
			
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, 20,
					bookId);
			mGetSpinnerDataTask
					.setLoadingStr(getString(R.string.loading_lessons));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
	
		}
	}
	
	/**
	 * Called by backUpProvinceData after the resets, clearing the saved area string and the school
	 * spinner.
	 */
	protected void onProvinceChanged() {
		mSchoolCheckedItem = -1;
		TTApplication.removeAreaString(getApplicationContext());
		mSchoolSpinner.setText("");
	}



	/**
	 * Called by resetCity to clear the city index and text.
	 */
	protected void onCityChanged() {			
		mCityCheckedItem = -1;
		mCitySpinner.setText("");
	}
		
	
	

	/**
	 * Called by backUpBookData once the saved lesson has been cleared.
	 */
	protected void onBookChanged() {
		mLessonCheckedItem = -1;
		mLessonSpinner.setText("");
	}

	/**
	 * Called by resetSchool.
	 */
	protected void onSchoolChanged() {
		mSchoolCheckedItem = -1;
		mSchoolSpinner.setText("");
	}

	/**
	 * Called by resetArea.
	 */
	protected void onAreaChanged() {
		mAreaCheckedItem = -1;
		tv_spinner_area.setText("");
	}
	
	/**
	 * Called by backUpTestCheckTestBookData so the exam-lesson spinner no longer shows a lesson of
	 * the old book.
	 */
	protected void onTestCheckBookChanged() {
		mExamLessonCheckedItem = -1;
		mExamLessonSpinner.setText("");
	}
	
	/**
	 * Called by backUpExamLessonData so the exam-time spinner is cleared when the lesson changes.
	 */
	protected void onTestCheckLessionChanged() {
		mTestTimeCheckedItem = -1;
		mTestTimeSpinner.setText("");
	}	
	
	/**
	 * Called by backUpTestData; it resets mTestLessonCheckedItem while clearing
	 * mExamLessonSpinner's text.
	 */
	protected void onTestChanged() {
		mTestLessonCheckedItem = -1;
		mExamLessonSpinner.setText("");
	}		
	
	protected void onTestCheckTypeChanged() {
		mClassTestCheckedItem = -1;
		mTestCheckClassSpinner.setText("");
	}		

	/**
	 * Fetches one list per mode in doInBackground and, in onTaskSuccess, stores it into the
	 * activity's fields and cache; each instance is built for one mode, and the load methods set
	 * its ids and flags before execute().
	 */
	protected class GetSpinnerDataTask extends BaseAsyncTask {
		private int mode;

		/**
		 * Defaults to empty, so tasks built without a book id send and cache under an empty book
		 * id.
		 */
		private String bookId = "";

		/**
		 * Raw response text kept between doInBackground and onTaskSuccess so it can be cached
		 * exactly as received (after any "@" replacement).
		 */
		private String response;

		private String provinceId;

		/**
		 * Holds the area id for mode 1 and the city id for mode 11.
		 */
		private String AraeId;
		private String cityId;

		/**
		 * False means fill the data only: class loads then call onAutoLoadClasses instead of
		 * reopening the picker.
		 */
		private boolean showChoiceItem = true;

		public GetSpinnerDataTask(Context context, int mode) {
			super(context);
			this.mode = mode;
		}

		public GetSpinnerDataTask(Context context, int mode, String bookId) {
			this(context, mode);
			this.bookId = bookId;
		}

		public void setProvinceId(String pid) {
			provinceId = pid;
		}

		public void setCityId(String pid) {
			cityId = pid;
		}

		public void setShowChoiceItem(boolean show) {
			showChoiceItem = show;
		}

		public void setAreaId(String pid) {
			AraeId = pid;
		}

		/**
		 * Calls the HTTP request for the mode and parses the text with Gson into the matching
		 * Result subclass.
		 */
		@Override
		protected Result doInBackground(Void... params) {

			// Modes with no branch below return this error result unchanged.
			Result result = Result.httpUnknowError;

			try {
				switch (mode) {
				// The school request takes the province and area ids set by loadSchools.
				case 1:

					response = mHttpRequestManager.getSchools(provinceId,
							AraeId);

					result = mGson.fromJson(response, SchoolResult.class);
					break;
				case 2:
				case 7:
				case 274:

					response = mHttpRequestManager
							.getClassesByTeacher(mTTApplication
									.getUserInfo("user_id"));

					result = mGson.fromJson(response, MyClassResult.class);
					break;
				case 3:

					// Each "@" in the response is replaced by a backslash and an apostrophe before
					// parsing, and the replaced text is what gets cached.
					response = mHttpRequestManager.getBooks4School(
							mTTApplication.getSchoolBackupedData("id_"))
							.replace("@", "\\'").trim();
					
					
					System.out.println(mTTApplication.getSchoolBackupedData("id_") + "<MODE_BOOK>>>>>>>>" + response);

					result = mGson.fromJson(response, BookResult.class);
					break;
					
				// Lessons get the same "@" replacement but no trim.
				case 4:
					response = mHttpRequestManager
							.getLessonsByBook(bookId).replace("@", "\\'");
					result = mGson.fromJson(response, LessonResult.class);
					break;

				case 8:
					response = mHttpRequestManager.getCities(cityId);
					result = mGson.fromJson(response, CityResult.class);
					break;

				// The test list request sends the saved school id, the saved type id and the
				// teacher id.
				case 9: 
					System.out.println("mTTApplication.getTypeId(this)>>>"
							+ TTApplication.getTypeId(BaseSpinnerDataActivity.this));
					response = mHttpRequestManager  
							.getListenExamBooks(
									mTTApplication
											.getSchoolBackupedData("id_"),
									TTApplication.getTypeId(BaseSpinnerDataActivity.this),
									mTTApplication.getTeacherId()
									).replace("@", "\\'");
					result = mGson.fromJson(response, TestResult.class);
					break;

				// The raw area response is saved to TTApplication before parsing, so
				// checkDatas(11) and the area picker can parse it again later; it is saved even if
				// parsing then fails.
				case 11:
					response = mHttpRequestManager.getArea(AraeId);
					
					System.out.println("保存的地区所有===="+response+"AreaId======"+AraeId);

					TTApplication.setAreaResponse(BaseSpinnerDataActivity.this, response);
					
					result = mGson.fromJson(response, AreaResult.class);
					break;
					
				// Exam lessons for a book, filtered by the saved school, type id and teacher.
				case 16:			
				
					response = mHttpRequestManager.getListenExamByBookId(mTTApplication
							.getSchoolBackupedData("id_"),
							TTApplication.getTypeId(BaseSpinnerDataActivity.this),	
							mTTApplication.getTeacherId(),
							
								bookId)
							.replace("@", "\\'");
					System.out.println(bookId + "<MODE_LESSON_EXAM>>$$>>5.8>getExamLessonsByBook>>>" + response);

					result = mGson.fromJson(response, Lesson4ExamResult.class);
					break;

				// Uses the "cycs" type id saved by the type picker, not the ordinary type id.
				case 19:
					response = mHttpRequestManager.findListenExamHomeWorkByTeacher(mTTApplication
									.getSchoolBackupedData("id_"),
									mTTApplication.getTeacherId(),
									TTApplication.getCyCSTypeId(BaseSpinnerDataActivity.this)).replace("@", "\\'");
					result = mGson.fromJson(response, TestResult.class);
					break;

				// Like mode 16 but with the "cycs" type id; the parsed names go into the find map
				// in onTaskSuccess.
				case 20:			
					response = mHttpRequestManager.getListenExamByBookId4given(
									mTTApplication.getSchoolBackupedData("id_"),	
									mTTApplication.getTeacherId(),		
									TTApplication.getCyCSTypeId(BaseSpinnerDataActivity.this),
									
									bookId)
							.replace("@", "\\'");

					result = mGson.fromJson(response, Lesson4ExamResult.class);
					System.out.println(TTApplication.getCyCSTypeId(BaseSpinnerDataActivity.this)+"<mTTApplication.getTypeId()>>22222222222222222222222>>>"+ response);
					break;
					
				// Class id and type are sent empty until a homework class has been chosen.
				case 22:
					String _classId = "";
					String _classType = "";
					
				if (mClassCheckedItem != -1) {
						_classId = mClassResult.getClassId(mClassCheckedItem);
						_classType = mClassResult.getClassType(mClassCheckedItem);
					}					
	
					response = mHttpRequestManager
							.getPropositionByOrg(
							mTTApplication.getSchoolBackupedData("id_"),	
							mTTApplication.getTeacherId(),
							_classId,	
							_classType)
					.replace("@", "\\'");
					result = mGson.fromJson(response, PropositionResult.class);
					break;					

				// The chosen exam lesson's id is both sent with the request and saved with
				// putCheckTestLessonBackupData under "test_lession_".
				case 37:
					String classId = "";
					String classType = "";
					String _testId = "";
					if (mExamLessonCheckedItem != -1) {
						
						_testId = mLesson4ExamResult.getLessonId(mExamLessonCheckedItem);
						mTTApplication.putCheckTestLessonBackupData("test_lession_", mActivityName,
								_testId);

					}
					
					if (mTestTimeCheckedItem != -1) {
					}							
					
					if (mClassTestCheckedItem != -1) {
						classId = mClassResult.getClassId(mClassTestCheckedItem);
						classType = mClassResult.getClassType(mClassTestCheckedItem);
					}					
	
					response = mHttpRequestManager.getHomeWrokIdAndTime(
							mTTApplication.getSchoolBackupedData("id_"),	
							mTTApplication.getUserInfo("user_id"),
							classId,
							classType,
							_testId);

					// The raw times response is saved to TTApplication before parsing, which is
					// where checkDatas(37) reads it from.
					TTApplication.setTestTime(BaseSpinnerDataActivity.this, response);

					
				result = mGson.fromJson(response, TestTimeResult.class);

						System.out.println(mClassTestCheckedItem+"<@>"+classId+"<classId###>>>>classType>"
						+classType+"(examId)"+_testId);					
					break;		

				default:
					break;
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A connect timeout and any other failure, a parse error included, become separate
				// error results.
				result = Result.httpTimeOutError;
			} catch (Exception e) {
				e.printStackTrace();
				result = Result.httpHostError;
			}
			return result;
		}

		/**
		 * Updates fields and the cache for the mode, then, depending on the mode, opens the
		 * picker, loads a dependent list or does nothing further.
		 */
		@Override
		protected void onTaskSuccess(Result result) {
			// A single timestamp for the cache row written below.
			long time = System.currentTimeMillis();

			System.out.println("mode：####>>>>>>>>>>>"+mode);
			switch (mode) {
			case 1:
				mSchoolResult = (SchoolResult) result;
				mLastUpdateDao.replaceSchools(db, response, time);
				mSchoolNames = mSchoolResult.getSchollNames();
				mSchoolUrls = mSchoolResult.getUrls();

				if (showChoiceItem) {
					if (mSchoolCheckedItem == -1) {
					}
				}
				
				break;
				
			// The three class modes share one class list and cache row, and the new list resets
			// the checked index of the spinner being filled.
			case 2:
			case 7:
			case 274:

				mClassResult = (MyClassResult) result;
				mLastUpdateDao.replaceClasses(db, response, time);
				mClassNames = mClassResult.getMyClassName();

				if (mIsMultiSelectClass) {
					mClassSelected = new boolean[mClassNames.length];

					mClassSelectedLastest = new boolean[mClassNames.length];
				}
				// Mode 7 resets only the assign-homework index; modes 2 and 274 reset both the
				// class and test-class indices when single-select, and a multi-select reload
				// resets the tick arrays above instead.
				if (mode != 2 && mode != 274) {
					mClassAssignHWRCheckedItem = -1;
				} else if (!mIsMultiSelectClass) {
					mClassCheckedItem = -1;
					mClassTestCheckedItem = -1;
				}

				// The picker opens again only when the fetch was started by a user asking to see
				// it.
				if (showChoiceItem) {
					showChooseDialog(mode);
				} else {
					onAutoLoadClasses();
				}

				break;
				
			// The fresh list resets the book choice before the picker opens.
			case 3:
				
				mBookResult = (BookResult) result;
				mLastUpdateDao.replaceBooks(db, response, time);
				mBookNames = mBookResult.getBookNames();
				mBookCheckedItem = -1;

				showChooseDialog(mode);
				break;		

			// Only a non-empty lesson list is cached, mapped and shown; mLessonResult is still set
			// to the empty result, which makes checkDatas(4) read the cache again next time.
			case 4:
				mLessonResult = (LessonResult) result;
				if(mLessonResult!=null && mLessonResult.getLessons().size()!=0){
					mLastUpdateDao.replaceLessons(db, bookId, response, time);
					mLessonNamesMap.put(bookId, mLessonResult.getLessonNames());
					if (mIsMultiSelectLesson) {
						mLessonSelected = new boolean[mLessonResult
								.getLessonNames().length];

						mLessonSelectedLastest = new boolean[mLessonResult
								.getLessonNames().length];
					} else {
						mLessonCheckedItem = -1;
					}
					showChooseDialog(mode, bookId);
				}else{
					// With no lessons, nothing is cached and no picker opens.
					MiscUtil.showToast(getApplicationContext(), "该本书没有课程");
				}
				break;

			// Cities are stored without opening a dialog; the callers that need them run
			// loadCities themselves.
			case 8:
				mCityResult = (CityResult) result;
				mLastUpdateDao.replaceCities(db, response, time);
				mCityNames = mCityResult.getCityNames();
				break;

			// Saved with replaceBooks, so this test list replaces the cached book list that the
			// mode-3 and mode-9 pickers read.
			case 9: 
				mTestResult = (TestResult) result;
				mLastUpdateDao.replaceBooks(db, response, time);
				mTestNames = mTestResult.getTestNames();
				mBookCheckedItem = -1;
				showChooseDialog(mode);
				break;				
				
			// The response is cached and mapped before the emptiness check, so an empty
			// exam-lesson list is still stored, while the toast path skips the picker and the time
			// load.
			case 16:
				mLesson4ExamResult = (Lesson4ExamResult) result;
				mLastUpdateDao.replaceLessons(db, bookId, response, time);
				mExamLessonNamesMap.put(bookId, mLesson4ExamResult.getLessonExamNames());
				if (mIsMultiSelectLesson) {
					mExamLessonSelected = new boolean[mLesson4ExamResult
							.getLessonExamNames().length];

					mExamLessonSelectedLastest = new boolean[mLesson4ExamResult
							.getLessonExamNames().length];
				} else {
					mExamLessonCheckedItem = -1;
				}

				if (mLesson4ExamResult.getLessons().isEmpty()) {
					ToastUtils.show(mTTApplication,"试卷内容为空");
					break;
				}
				showChooseDialog(mode, bookId);
				loadTimes();
				break;

			// The response is saved to TTApplication for the mode-19 picker and checkDatas to
			// parse again.
			case 19: 
				mTestResult = (TestResult) result;

				TTApplication.setCYCSBookName(BaseSpinnerDataActivity.this, response);
				mTestNames = mTestResult.getTestNames();
				mBookCheckedItem = -1;
				System.out.println(">>>>>>>>mm>>>>5.199>>>>>>>>>>>>"+mode);

				// This task was built without a book id, so loadExamLessonsFind is called with an
				// empty string.
				loadExamLessonsFind(bookId);
				
				break;
				
			// Cached in the same per-book lesson row as modes 4 and 16; the single-select index is
			// not reset here.
			case 20:
				mLesson4ExamResult = (Lesson4ExamResult) result;
				mLastUpdateDao.replaceLessons(db, bookId, response, time);
				mExamLessonNamesFindMap.put(bookId, mLesson4ExamResult.getLessonExamNames());
				if (mIsMultiSelectLesson) {
					mExamLessonSelected = new boolean[mLesson4ExamResult
							.getLessonExamNames().length];

					mExamLessonSelectedLastest = new boolean[mLesson4ExamResult
							.getLessonExamNames().length];
				}

				showChooseDialog(mode, bookId);
				loadTimes();
				break;						

			// Resets mBookCheckedItem, shared with the book and test pickers, before opening the
			// proposition picker.
			case 22:
				mPropositionResult = (PropositionResult) result;
				mLastUpdateDao.replaceProposition(db, response, time);
				mPropositionNames = mPropositionResult.getPropositionNames();
				mBookCheckedItem = -1;
				showChooseDialog(mode);
				break;				

			// Times are not written to the database; the raw response was already saved to
			// TTApplication in doInBackground.
			case 37:
				mTestTimeResult = (TestTimeResult) result;
			
				mTimes = mTestTimeResult.getMyTestTime();

				mTestTimeCheckedItem = -1;
				break;	

			default:
				break;
			}
		}

		@Override
		protected void onTaskFail() {
		}

		@Override
		protected void onTaskFinished() {
		}
	}

	/**
	 * Saves the province id, index and name, then clears school, city and area, because each
	 * depends on the province.
	 */
	private void backUpProvinceData(int which) {
		// The id comes from mProvincesIds at the same index as the name, e.g. picking index 2
		// saves mProvincesIds[2] and mProvinceNames[2].
		mTTApplication.putProvinceBackupData("id_", mProvincesIds[which]);
		mTTApplication.putProvinceBackupData("chekced_item_", which);
		mTTApplication.putProvinceBackupData("name_", mProvinceNames[which]);

		resetSchool();

		resetCity();

		resetArea();

		onProvinceChanged();
	}

	/**
	 * Clears the saved school, in-memory names and index.
	 */
	private void resetSchool() {
		mTTApplication.putSchoolBackupData("id_", "");
		mTTApplication.putSchoolBackupData("chekced_item_", -1);
		mTTApplication.putSchoolBackupData("name_", "");
		mSchoolNames = null;
		mSchoolCheckedItem = -1;
		// Deleting the cached school row makes the school picker show nothing until loadSchools
		// stores a new list.
		mLastUpdateDao.deleteSchools(db);
		onSchoolChanged();
	}

	/**
	 * Clears the saved city, names and index, and deletes the cached city row.
	 */
	private void resetCity() {
		mTTApplication.putCityBackupData("id_", "");
		mTTApplication.putCityBackupData("chekced_item_", -1);
		mTTApplication.putCityBackupData("name_", "");
		mCityNames = null;
		mCityCheckedItem = -1;
		// mCityResult is kept, so checkDatas(8) still finds cities in memory after this reset.
		mLastUpdateDao.deleteCities(db);

		onCityChanged();
	}
	
	/**
	 * Clears the saved area string, name and response, so the area picker has nothing to parse
	 * until areas are fetched again.
	 */
	private void resetArea() {
		TTApplication.removeAreaString(getApplicationContext());
		TTApplication.setAreaName(BaseSpinnerDataActivity.this, "");
		TTApplication.setAreaResponse(BaseSpinnerDataActivity.this, "");
	
		mAreaNames = null;
		mAreaCheckedItem = -1;

		onAreaChanged();
	}	
	
	
	/**
	 * Saves a type by index from the parallel mTypeIds and mTypeNames arrays.
	 */
	private void backUpTypeData(int which) {
		mTTApplication.putTypeBackupData("id_", mTypeIds[which]);
		mTTApplication.putTypeBackupData("chekced_item_", which);
		mTTApplication.putTypeBackupData("name_", mTypeNames[which]);
	}	
	
	/**
	 * Saves the school id, name and index; with no school list in memory the cached row is parsed
	 * first and must exist.
	 */
	private void backUpSchoolData(int which) {
		if (mSchoolResult == null) {
			LastUpdate last = mLastUpdateDao.getLastUpdateSchools(db);
			mSchoolResult = mGson.fromJson(last.getContent(),
					SchoolResult.class);
			mSchoolNames = mSchoolResult.getSchollNames();
			mSchoolUrls = mSchoolResult.getUrls();
		}
		// An index past the list or name array skips that field, but the index is always saved.
		try {
			mTTApplication.putSchoolBackupData("id_", mSchoolResult.getSchool(
					which).getId());
		} catch (IndexOutOfBoundsException e) {
		}
		try {
			mTTApplication.putSchoolBackupData("name_", mSchoolNames[which]);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		mTTApplication.putSchoolBackupData("chekced_item_", which);
	}

	/**
	 * A city change first resets school and area, then saves the city id, name and index, skipping
	 * the id or name when the index is out of range.
	 */
	private void backUpCityData(int which) {

		resetSchool();

		resetArea();
		try {
			mTTApplication
					.putCityBackupData("id_", mCityResult.getCity(which)
							.getId());
		} catch (IndexOutOfBoundsException e) {
		}
		try {
			mTTApplication.putCityBackupData("name_", mCityNames[which]);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		mTTApplication.putCityBackupData("chekced_item_", which);

	}	
	/**
	 * Modes 2 and 7 both save here, keyed by mActivityName, so they share one saved class choice
	 * per activity.
	 */
	private void backUpClassData(int which) {
		mTTApplication.putClassBackupData("chekced_item_", mActivityName,
				which);
		mTTApplication.putClassBackupData("name_", mActivityName,
				mClassNames[which]);
	}

	/**
	 * Saves the test-check class separately from the homework class.
	 */
	private void backUpTestCheckClassData(int which) {
		mTTApplication
				.putCheckTestClassBackupData("chekced_item_", mActivityName,
						which);
		mTTApplication.putCheckTestClassBackupData("name_", mActivityName,
				mClassNames[which]);
	}	
	
	
	/**
	 * Saves the ticked classes for the activity, either as the all-classes marker or as a
	 * comma-joined index list.
	 */
	private void backUpMultiClassData(boolean[] data) {
		StringBuilder itemsSb = new StringBuilder();
		StringBuilder selectedClassnamesSb = new StringBuilder();

		// With mSearchTotal set, only the marker is written and the index list keeps its earlier
		// value.
		if (mSearchTotal) {
			mTTApplication.putClassBackupData("chekced_all_", mActivityName,
					"chekced_all_");
		} else {
			mTTApplication.removeClassBackupedData(mActivityName, "chekced_all_");
			// Ticks {true,false,true} give "0,2" once the trailing comma is removed; no ticks save
			// an empty string.
			for (int i = 0; i < data.length; i++) {
				if (data[i]) {
					itemsSb.append(i).append(",");
					selectedClassnamesSb.append(mClassNames[i]).append(",");
				}
			}
			if (!TextUtils.isEmpty(itemsSb.toString())) {
				itemsSb.deleteCharAt(itemsSb.length() - 1);
				selectedClassnamesSb.deleteCharAt(selectedClassnamesSb.length() - 1);

			}
			mTTApplication.putClassBackupData("chekced_items_",
					mActivityName, itemsSb.toString());

		}
	}
	
	/**
	 * Saves the test-check type id, index and name.
	 */
	private void backUpTestCheckTypeData(int typeCheckedItem) {
		mTTApplication
				.putTestCheckTypeBackupData("id_", mTypeIds[typeCheckedItem]);
		mTTApplication.putTestCheckTypeBackupData("chekced_item_",
				typeCheckedItem);
		mTTApplication.putTestCheckTypeBackupData("name_",
				mTypeNames[typeCheckedItem]);
		
		// Resetting the test-book index makes the next book pick count as a change even at the
		// same position.
		mBookTestCheckedItem = -1;
	}	
	
	/**
	 * Saves the chosen exam time and its text, keyed by activity.
	 */
	private void backUpTestCheckTimeData(int which) {
		mTTApplication
				.putCheckTestTimeBackupData("chekced_item_", mActivityName,
						which);
		mTTApplication.putCheckTestTimeBackupData("name_", mActivityName,
				mTimes[which]);
	}	
	
	/**
	 * Saves the test-check book and clears the saved exam lesson and the lesson ticks, since they
	 * belonged to the previous book.
	 */
	private void backUpTestCheckTestBookData(int which) {
		mTTApplication
				.putTestBookBackupData("chekced_item_", mActivityName,
						which);
		mTTApplication.putTestBookBackupData("name_", mActivityName,
				mTestNames[which]);
		
		mTTApplication
		.putCheckTestLessonBackupData("chekced_item_", mActivityName,
				-1);
		mTTApplication.putCheckTestLessonBackupData("name_", mActivityName,
				"");
		
		clearSelected(mLessonSelected);
		clearSelected(mLessonSelectedLastest);

		onTestCheckBookChanged();
	}	
	
	/**
	 * Test-check sort and homework sort are saved under separate keys.
	 */
	private void backUpTestCheckSortData(int which) {
		mTTApplication.putCheckTestSortBackupedData("chekced_item_",
				mActivityName, which);
		mTTApplication.putCheckTestSortBackupedData("name_", mActivityName,
				mOrderByNames[which]);
	}

	private void backUpCheckHwSortData(int which) {
		mTTApplication.putCheckHwSortBackupedData("chekced_item_",
				mActivityName, Integer.valueOf(which));
		mTTApplication.putCheckHwSortBackupedData("name_",
				mActivityName, mOrderByNames[which]);
	}

	/**
	 * Saves the book and clears the saved lesson choice, the lesson ticks and the lesson spinner.
	 */
	private void backUpBookData(int which) {
		mTTApplication.putCheckBookBackupData("chekced_item_", mActivityName,
				which);
		mTTApplication.putCheckBookBackupData("name_", mActivityName,
				mBookNames[which]);

		mTTApplication
				.putLessonBackupData("chekced_item_", mActivityName, -1);
		mTTApplication.putLessonBackupData("name_", mActivityName, "");

		clearSelected(mLessonSelected);
		clearSelected(mLessonSelectedLastest);

		onBookChanged();
	}

	/**
	 * Saves the test and clears exam-lesson ticks before resetting the exam-lesson spinner.
	 */
	private void backUpTestData(int which) {
		mTTApplication.putTestBackupData("chekced_item_", mActivityName,
				which);
		mTTApplication.putTestBackupData("name_", mActivityName,
				mTestNames[which]);

		clearSelected(mExamLessonSelected);
		clearSelected(mExamLessonSelectedLastest);

		onTestChanged();
	}
	/**
	 * Saves the proposition choice and clears lesson ticks; the lesson spinner text is left as it
	 * is.
	 */
	private void backUpPropositionData(int which) {
		mTTApplication.putPropositionBackupData("chekced_item_", mActivityName,
				which);
		mTTApplication.putPropositionBackupData("name_", mActivityName,
				mPropositionNames[which]);

		clearSelected(mLessonSelected);
		clearSelected(mLessonSelectedLastest);

	}	
	
	/**
	 * The direct state goes into the same lesson keys that backUpLessonData uses, so each
	 * overwrites the other's saved index and name.
	 */
	private void backUpDirectStateData(int which) {
		mTTApplication.putLessonBackupData("chekced_item_", mActivityName,
				which);
		mTTApplication.putLessonBackupData("name_", mActivityName,
				mDirectStates[which]);
	}	
	
	/**
	 * The book id is saved with the lesson index, since the index only has meaning within that
	 * book's lesson list.
	 */
	private void backUpLessonData(String bookId, int which) {
		mTTApplication.putLessonBackupData("chekced_item_", mActivityName,
				which);
		mTTApplication.putLessonBackupData("name_", mActivityName,
				mLessonNamesMap.get(bookId)[which]);
		mTTApplication.putLessonBackupData("book_id_", mActivityName, bookId);

	}

	/**
	 * Saves the ticked lesson indices for the book; the loop runs over data's length but reads
	 * mLessonSelected, and an index past either array stops the loop and keeps what was gathered.
	 */
	private void backUpMultiLessonData(String bookId,
			boolean[] data) {
		String[] lessonNames = mLessonNamesMap.get(bookId);
		StringBuilder itemsSb = new StringBuilder();
		StringBuilder selectedLessonnamesSb = new StringBuilder();

		try {
			// Ticks {false,true,true} save "1,2,": only the names builder has its trailing comma
			// removed, not the index string.
			for (int i = 0; i < data.length; i++) {
				if (mLessonSelected[i]) {
					itemsSb.append(i).append(",");
					selectedLessonnamesSb.append(lessonNames[i]).append(",");

				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		if (!TextUtils.isEmpty(itemsSb.toString())) {
			selectedLessonnamesSb.deleteCharAt(selectedLessonnamesSb.length() - 1);
		}

		// Only the index string and book id are saved; the joined names are built but not stored.
		mTTApplication.putLessonBackupData("chekced_items_", mActivityName,
				itemsSb.toString());
		mTTApplication.putLessonBackupData("book_id_", mActivityName, bookId);

	}

	private void backUpExamLessonData(String bookId, int which) {
		mTTApplication
				.putCheckTestLessonBackupData("chekced_item_", mActivityName,
						which);
		mTTApplication.putCheckTestLessonBackupData("name_", mActivityName,
				mExamLessonNamesMap.get(bookId)[which]);
		mTTApplication.putCheckTestLessonBackupData("book_id_", mActivityName,
				bookId);
		
		
		mTTApplication
				.putCheckTestTimeBackupData("chekced_item_", mActivityName,
						-1);
		mTTApplication.putCheckTestTimeBackupData("name_", mActivityName,
				"");
		
		onTestCheckLessionChanged();

	}

	/**
	 * Same as backUpMultiLessonData but over mExamLessonSelected and the exam-lesson names.
	 */
	private void backUpMultiExamLessonData(String bookId, boolean[] data) {
		String[] examlessonNames = mExamLessonNamesMap.get(bookId);
		StringBuilder itemsSb = new StringBuilder();
		StringBuilder selectedLessonnamesSb = new StringBuilder();

		try {
			for (int i = 0; i < data.length; i++) {
				if (mExamLessonSelected[i]) {
					itemsSb.append(i).append(",");
					selectedLessonnamesSb.append(examlessonNames[i]).append(",");

				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		if (!TextUtils.isEmpty(itemsSb.toString())) {
			selectedLessonnamesSb.deleteCharAt(selectedLessonnamesSb.length() - 1);
		}

		// Exam-lesson ticks are saved under the ordinary lesson keys, replacing any saved lesson
		// ticks for the activity.
		mTTApplication.putLessonBackupData("chekced_items_", mActivityName,
				itemsSb.toString());
		mTTApplication.putLessonBackupData("book_id_", mActivityName, bookId);

	}
	
}
