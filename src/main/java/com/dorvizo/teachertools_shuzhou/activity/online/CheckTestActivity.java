/*
 * Runs the "check test" screen: the teacher picks a test type, class, book, lesson, time and sort
 * order, and the screen queries the school server for the students' test scores and lists them
 * with a coloured summary line. Each server reply comes back through onNetSuccess by its tag. A
 * loaded score list triggers an "isCardExam" request, and its answer decides whether the
 * answer-card scan button is enabled. It also offers to upload answer cards that were stored
 * locally but not yet sent. When started with a saved collection in the intent, the screen only
 * shows that stored result and sends no queries.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.TestHomeWorkReportAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.TestHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.ExamBean;
import com.dorvizo.teachertools_shuzhou.common.data.model.MySerializableMap;
import com.dorvizo.teachertools_shuzhou.common.data.model.Score;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkReport;
import com.dorvizo.teachertools_shuzhou.common.data.result.TestHomeWorkResult;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.utils.Base64;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import renreno.answercardreader.activities.ScanResultActivity;
import renreno.answercardreader.activities.ScanningModeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 查询测试homework
 * 
 */
public class CheckTestActivity extends BaseViewActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TestHomeWorkReportAdapter mAdapter;
	private TextView mHomeWorkReportTextView;
	/**
	 * Exam description parsed from the "isCardExam" reply; it is handed to the scanner and later
	 * to ScanResultActivity.
	 */
	ExamBean m_exam;
	/**
	 * Lets the grading button call checkTestHWmsg only once per loaded result; onDataLoad sets it
	 * back to true.
	 */
	protected boolean isCheckOnlick = true;

	/**
	 * True in query mode; only then does onDataLoad ask the server whether the test uses answer
	 * cards.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base screens read which_activity: "cycs" is this screen, AssignTestActivity sets "bzcs".
		TTApplication.setWhichActivity(this, "cycs");

		Intent intent = getIntent();
		int layoutId = -1;
		// A "view" extra selects the saved-homework layout; if no collection came with it, the
		// screen backs out.
		if (intent.getBooleanExtra("view", false)) {
			mHomeWorkCollection = (HomeWorkCollection) intent
					.getSerializableExtra("homework_collection");
			if (mHomeWorkCollection == null) {
				onBackPressed();
			} else {
				layoutId = R.layout.activity_view_homework;
				flag = false;
			}
		} else {
			layoutId = R.layout.activity_check_test;
			flag = true;
		}

		// This check runs after the one above, so its branch sets the final layoutId and flag.
		if (intent.getBooleanExtra("view_test", false)) {
			mTestHomeWorkCollection = (TestHomeWorkCollection) intent
					.getSerializableExtra("homework_collection_test");
			if (mTestHomeWorkCollection == null) {
				onBackPressed();
			} else {
				layoutId = R.layout.activity_view_homework_test;
				flag = false;
			}
		} else {
			layoutId = R.layout.activity_check_test;
			flag = true;
		}
		setContentView(layoutId);
		setCurrentActivityMode(7);
		setCurrentActivityName("check");
		findView();
		initView();
		
		//扫描初始化
		if(btn_scan!=null){
			btn_scan.setImageResource(R.drawable.a2);
			btn_scan.setEnabled(false);
		}
		// Loads the book list used by the book and lesson pickers.
		if (TTApplication.getWhichActivity(this).equalsIgnoreCase("cycs")) {
			loadBooks4ExamFind();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {

			switch (requestCode) {
			case 99:
				// The scanner's result intent is reused as is, with the exam added, so
				// ScanResultActivity receives everything the scanner returned.
				data.setClass(this, ScanResultActivity.class);
				data.putExtra("exam_info", m_exam);
				startActivity(data);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base screen handles the shared buttons, such as search and collection, before the
		// spinners below are matched.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.test_type:
			showChooseDialog(17);
			break;
		case R.id.tv_spinner_classes_test:
			showChooseDialog(274);
			break;
		case R.id.tv_spinner_tests_check:
			showChooseDialog(19);
			break;
		case R.id.tv_spinner_lessons_exam_find:
			// Lessons can be listed only after a book list is loaded and a book is chosen, because
			// the lesson query needs that book's id.
			if (mTestResult == null || mBookTestCheckedItem == -1) {
				ToastUtils.show(this, "请选择试卷书");
			} else {
				loadExamLessonsFind(mTestResult.getBookId(mBookTestCheckedItem));
			}
			break;
		case R.id.test_time:
			showChooseDialog(37);
			break;
		case R.id.tv_spinner_orderby_test:
			showChooseDialog(277);
			break;

		default:
			break;
		}
	}

	/**
	 * The search: the base screen's btn_search case and the restore of the choices both call this.
	 */
	@Override
	protected void loadTestHomeWork() {
		String[] value = getTestHomeWorkParams();
		// A null parameter array means the choices are incomplete, and no request is sent.
		if (value != null) {
			String url = TTApplication.getInstance().getSchoolUrl()
					+ "/webinterface/webcall.action?msg=";
			HttpMessage message = new HttpMessage(
					"getStudentListenExamScore2", value);
			getHttpRequest(url + message.getRequestMessage(),
					"getStudentListenExamScore2");
		}
	}

	private void findView() {

		mListView = (ListView) findViewById(R.id.lv_homework);
		mHomeWorkReportTextView = (TextView) findViewById(R.id.tv_totalinfo);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		mcheckHW = (Button) findViewById(R.id.checkTestHW);
		btn_scan = (ImageView)findViewById(R.id.btn_scarn);
		if(btn_scan!=null){
			btn_scan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String[] pamras = getTestHomeWorkParams();
					if(pamras!=null){
						Intent i = new Intent(CheckTestActivity.this,ScanningModeActivity.class);
						i.putExtra("code", 99);
						// The scanner hands the exam and these values on to ScanResultActivity.
						HashMap<String, String> map = new HashMap<String, String>();
						// getTestHomeWorkParams must return at least seven values in this order,
						// since each key takes the value at the same index.
						String[] keys = {"domainId", "teacherId", "orgId", "orgType", "homeWorkId", "examId", "orderBy"};
						for (int k = 0; k < keys.length; k++) {
							map.put(keys[k], pamras[k]);
						}
						map.put("className", mTestCheckClassSpinner.getText().toString());
						MySerializableMap urlParams = new MySerializableMap();
						urlParams.setMap(map);
						i.putExtra("exam_info", m_exam);
						i.putExtra("urlParams", urlParams);
						startActivityForResult(i, 99);
					}
				}
			});
		}
		mcheckHW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = mTTApplication.getUserInfo("user_name");
				// Accounts whose user name contains either marker may view results but not grade
				// them.
				if (userName.contains("kouyu") || userName.contains("课题辅导员")) {
					ToastUtils.show(CheckTestActivity.this, "您是观摩帐号，不能批阅作业");
				} else {
					// The first tap grades and switches the button image; further taps only keep
					// the pressed image until a new result is loaded.
					if (isCheckOnlick) {
						CheckTestActivity.this.checkTestHWmsg();
						mcheckHW.setBackgroundResource(R.drawable.check_btn_2);
						isCheckOnlick = false;
					} else {
						mcheckHW.setBackgroundResource(R.drawable.check_btn_2);
					}
				}
			}
		});
		if (isCheckOnlick) {
			mcheckHW.setBackgroundResource(R.drawable.check_btn_1);
		} else {
			mcheckHW.setBackgroundResource(R.drawable.check_btn_2);
		}
		// These views exist only in the query layout, so they are looked up only when no saved
		// homework is shown.
		if (mHomeWorkCollection == null) {
			mBtnCollection = (Button) findViewById(R.id.btn_collection);
			Button btn_search = (Button) findViewById(R.id.btn_search);
			if (btn_search != null) {
				btn_search.setOnClickListener(this);
			}
			mTestCheckClassSpinner = (TextView) findViewById(R.id.tv_spinner_classes_test);
			mOrderBySpinner = (TextView) findViewById(R.id.tv_spinner_orderby_test);
		}
		mTestTimeSpinner = (TextView) findViewById(R.id.test_time);
		mTypeSpinner = (TextView) findViewById(R.id.test_type);// 测试类型
		mExamLessonSpinner = (TextView) findViewById(R.id.tv_spinner_lessons_exam_find);// 课程名
		mTestSpinner = (TextView) findViewById(R.id.tv_spinner_tests_check);// 教材名称

	}

	private void initView() {
		addFooterView();

		initTitleBar("查阅测试", false, mTTApplication.hasLogin());
		initDatePickerDialog(this);

		// With no saved collection the screen is in query mode: restore the last choices, wire the
		// pickers and run the search.
		if (mHomeWorkCollection == null && mTestHomeWorkCollection == null) {

			initBackupedData();
			mTestCheckClassSpinner.setOnClickListener(this);
			mOrderBySpinner.setOnClickListener(this);
			mBtnCollection.setOnClickListener(this);
			nextBtn.setOnClickListener(this);
			mTypeSpinner.setOnClickListener(this);
			mExamLessonSpinner.setOnClickListener(this);
			mTestTimeSpinner.setOnClickListener(this);
			mTestSpinner.setOnClickListener(this);
			mOrderByNames = this.getResources().getStringArray(
					R.array.ordertest);
			mListView.setOnItemClickListener(this);
		} else {
			// In view mode the stored result is shown directly through the same path a server
			// reply uses.
			mTestHomeWorkResult = mTestHomeWorkCollection.getResult();
			onDataLoad();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (mHomeWorkCollection == null || mTestHomeWorkCollection == null) {
			TestHomeWorkReport report = mTestHomeWorkResult
					.getInfo().get(position);
			if (report != null && report.getEnable() == 0) {
			}
		}
	}

	@Override
	protected void showMore() {
		// The footer is removed before paging and added back only while the adapter reports more
		// rows, so it never appears twice or after the last page.
		removeFooterView();
		mAdapter.addPage();
		if (mAdapter.hasMoreData()) {
			addFooterView();
		}
	}

	@Override
	protected void onDataLoad() {
		if (mAdapter == null) {
			mAdapter = new TestHomeWorkReportAdapter(this, mTestHomeWorkResult);

			if (mHomeWorkCollection != null || mTestHomeWorkCollection != null) {
				// Saved results are shown in pages of 20 rows.
				mAdapter.setPageSize(20);
			}

			mListView.setAdapter(mAdapter);
			// If the whole result fits on one page (for example 15 rows with a page size of 20),
			// the "more" footer is dropped at once.
			if (mTestHomeWorkResult.getInfo().size() <= mAdapter.getPageSize()) {
				removeFooterView();
			}

		} else {
			// On a reload the footer is removed first and added back only if the new result has
			// more rows than one page.
			removeFooterView();
			mAdapter.setResult(mTestHomeWorkResult);
			if (mTestHomeWorkResult.getInfo().size() > mAdapter.getPageSize()) {
				addFooterView();
			}
		}

		showReportAbstract();
		// Voice results cached for the previous list are cleared whenever a new list is shown.
		VoiceResultCacheDao.getInstance().deleteAll(db);

		// The answer-card check is sent with the school id, user id, test type id and the stored
		// lesson choice.
		if (flag) {
			String url = TTApplication.getInstance().getSchoolUrl()
					+ "/webinterface/webcall.action?msg=";
			HttpMessage message = new HttpMessage("isCardExam",
					mTTApplication.getSchoolBackupedData("id_"),
					mTTApplication.getUserInfo("user_id"),
					TTApplication.getCyCSTypeId(CheckTestActivity.this),
					mTTApplication.getCheckTestLessonBackupedData(
							"test_lession_", mActivityName));
			getHttpRequest(url + message.getRequestMessage(), "isCardExam");
		}
		// A new result allows grading again.
		isCheckOnlick = true;
	}

	@Override
	public void onNetSuccess(String urlTag, String value) {
		super.onNetSuccess(urlTag, value);
		try {
			JSONObject obj = new JSONObject(value);
			// The state field is read only by the upload branch, where 0 means success.
			int state = obj.optInt("state");

			// The replies form a chain: a score reply calls onDataLoad, which sends "isCardExam";
			// that reply sets the scan button and then calls updateAnswer, which may send
			// "submitBatchCardAnswer".
			if (urlTag.equals("isCardExam")) {
				int isCard = obj.optInt("isCardExam");// 是否带答题卡 0.不带 1.带

				String s_type = mTypeSpinner.getText().toString();// 查阅测试类型
				int type = Integer.parseInt(TTApplication
						.getCyCSTypeId(CheckTestActivity.this));

				// Scanning is enabled only when a result is loaded, a type is chosen, the type id
				// is 1 or 4, the test uses answer cards and the reply carries a non-empty exam.
				if (mTestHomeWorkResult != null && !TextUtils.isEmpty(s_type)
						&& (type == 1 || type == 4) && isCard == 1) {
					String s_exam = obj.optString("exam");// bean的xml字符串

					if (!TextUtils.isEmpty(s_exam)) {
						m_exam = decodeXml(s_exam);
						btn_scan.setImageResource(R.drawable.a);
						btn_scan.setEnabled(true);
					} else {
						ToastUtils.show(CheckTestActivity.this, "网络连接失败");
						btn_scan.setImageResource(R.drawable.a2);
						btn_scan.setEnabled(false);
					}
				} else {
					btn_scan.setImageResource(R.drawable.a2);
					btn_scan.setEnabled(false);
				}
				//是否要上传答案
				updateAnswer();
			} else if (urlTag.equals("submitBatchCardAnswer")) {
				// On success the uploaded cards are marked by the card numbers gathered in
				// updateAnswer.
				if(state==0){
					//成功
					helper.updatePcHomeWorkId(mTTApplication.getUserInfo("user_id"), allStuId, 1);
					ToastUtils.show(CheckTestActivity.this, "上传成功");
				}else{
					ToastUtils.show(CheckTestActivity.this, "上传失败");
				}
			} else if (urlTag.equals("getStudentListenExamScore2")) {
				// The whole reply body is mapped onto the result model by Gson; it was already
				// parsed as JSON above, so a body that is not JSON ends in the catch below.
				mTestHomeWorkResult = mGson.fromJson(value,
						TestHomeWorkResult.class);
				onDataLoad();
			}

		} catch (JSONException e) {
			// Any JSON error in these replies ends here with one generic message.
			ToastUtils.show(CheckTestActivity.this, "数据解析出错");
		}
	}

	/**
	 * Card numbers of the last upload batch, built in updateAnswer and used after the server
	 * confirms it.
	 */
	ArrayList<String> allStuId;
	/**
	 * Collects the locally stored answer cards for this user, scores each against its exam, and
	 * after the user confirms sends them all in one Base64-encoded request. The exam XML, the
	 * student's answer list and the ids come from each stored row; if there are no rows, nothing
	 * happens.
	 */
	private void updateAnswer() {
		ArrayList<HashMap<String, String>> map = helper.checkData(
				mTTApplication.getUserInfo("user_id"), 1);
		if (map != null && !map.isEmpty()) {
			allStuId = new ArrayList<String>();
			JSONObject subTempObj= new JSONObject();
			// one list entry per pending answer card
			JSONArray _arr = new JSONArray();
			for (int k = 0; k < map.size(); k++) {
				// Each stored card carries its own exam XML, so cards of different exams can be
				// sent in one batch.
				ExamBean exam = decodeXml(map.get(k).get("examInfo"));

				ArrayList<String> ls = new ArrayList<String>();
				// -1 keeps the empty entries of trailing blank questions, so each choice has its entry.
				String[] answers = map.get(k)
						.get("stuAnswer").split(",", -1);
				for (String answer : answers) {
					ls.add(answer);
				}
				String domain = map.get(k).get("domain");
				String cardNum = map.get(k).get("stuCard");
				String homeId = map.get(k).get("homeworkId");
				allStuId.add(cardNum);

				// One Score per choice, in group order and then choice order; this order must
				// match the order of the student's answers.
				ArrayList<Score> allScore = new ArrayList<Score>();
				for (int i = 0; i < exam.allGroup.size(); i++) {
					ExamBean.Group tempGroup = exam.allGroup.get(i);
					for (int j = 0; j < tempGroup.chooseList.size(); j++) {
						ExamBean.Choose choose = tempGroup.chooseList.get(j);
						Score tempScore = new Score();
						tempScore.groupId = tempGroup.id;
						tempScore.groupType = tempGroup.groupType;
						tempScore.titleId = choose.choose_id;
						tempScore.answer = choose.answer;
						tempScore.score = choose.score;
						allScore.add(tempScore);
					}
				}
				// A match keeps the full score; a mismatch sets the score to "0" and records the
				// student's answer. For example, with key answers A, B, C and student answers
				// "A,C,C", only the second entry becomes score "0" with answer "C".
				for (int i = 0; i < allScore.size(); i++) {
					if (!allScore.get(i).answer.equalsIgnoreCase(ls.get(i))) {
						allScore.get(i).score = "0";
						allScore.get(i).answer = ls.get(i);
					}
				}
				// The score list goes into the request as a JSON string inside the JSON object,
				// not as a nested array.
				String data = new Gson().toJson(allScore);

				try {
					JSONObject tempObj = new JSONObject();
					tempObj.put("domain", domain);
					tempObj.put("userId", cardNum);
					tempObj.put("examType", exam.examType);
					tempObj.put("homeworkId",
							homeId);
					tempObj.put("examId", exam.examId);
					tempObj.put("answers", data);
					_arr.put(tempObj);
					// The same array is put again on each pass, so "userList" always holds every
					// entry added so far.
					subTempObj.put("userList", _arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}
			final String url = TTApplication.getInstance().getSchoolUrl()
					+ "/webinterface/webcall.action?msg=";
			// The JSON is encoded to Base64 using the platform default charset and sent as the
			// only message argument.
			final HttpMessage message = new HttpMessage(
					"submitBatchCardAnswer", Base64.encode(subTempObj.toString().getBytes()));
			// The request is sent only if the user confirms; cancelling sends nothing and marks
			// nothing.
			ShowDialogUtil.showAlertDialog(this,
					"提示", "您当前有未上传的答题卡，现在是否要上传?",
					"确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
							CheckTestActivity.this.getHttpRequest(
									url+message.getRequestMessage(),
									"上传中...", "submitBatchCardAnswer");

						}
					}, "取消", null);
		}
	}

	/**
	 * Builds an ExamBean from the exam XML by walking it with a pull parser. Groups and choices
	 * are collected as their start tags open and are added to their parent lists when their end
	 * tags close. On any error it shows a message and returns the fields read so far.
	 */
	private ExamBean decodeXml(String content) {
		ExamBean exam = new ExamBean();
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			// The raw XML is kept on the bean as well as the parsed fields.
			exam.examBody = content;
			ExamBean.Group group = null;
			ExamBean.Choose choose = null;
			boolean isChoose = false;
			while (XmlPullParser.END_DOCUMENT != event) {
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("examId".equals(nodeName)) {
						exam.examId = parser.nextText();
					} else if ("examName".equals(nodeName)) {
						exam.examName = parser.nextText();
					} else if ("examBookName".equals(nodeName)) {
						exam.examBookName = parser.nextText();
					} else if ("examType".equals(nodeName)) {
						exam.examType = parser.nextText();
					} else if ("groupList".equals(nodeName)) {
						exam.allGroup = new ArrayList<ExamBean.Group>();
					} else if ("group".equals(nodeName)) {
						group = new ExamBean.Group();
					} else if ("id".equals(nodeName)) {
						// "id" is used both for groups and for choices; the isChoose flag decides
						// which object gets it.
						if (isChoose) {
							choose.choose_id = parser.nextText();
						} else {
							group.id = parser.nextText();
						}
					} else if ("groupType".equals(nodeName)) {
						group.groupType = parser.nextText();
					} else if ("chooseList".equals(nodeName)) {
						group.chooseList = new ArrayList<ExamBean.Choose>();
					} else if ("choose".equals(nodeName)) {
						isChoose = true;
						choose = new ExamBean.Choose();
					} else if ("showId".equals(nodeName)) {
						choose.showId = parser.nextText();
					} else if ("answer".equals(nodeName)) {
						choose.answer = parser.nextText();
					} else if ("score".equals(nodeName)) {
						choose.score = parser.nextText();
					}
					break;

				// After nextText the parser stands on the leaf's end tag, and next() below steps
				// past it, so only group and choose end tags reach this case.
				case XmlPullParser.END_TAG:
					if ("group".equals(nodeName)) {
						exam.allGroup.add(group);
						group = null;
					} else if ("choose".equals(nodeName)) {
						group.chooseList.add(choose);
						isChoose = false;
						choose = null;
					}
					break;

				}
				// The XML must open groupList before any group ends and chooseList before any
				// choose ends, or the adds above meet a null list.
				event = parser.next();
			}

		} catch (Exception e) {
			// A parse error is caught here, so callers still get a bean, possibly with empty
			// fields or lists.
			ToastUtils.show(this, "处理数据出错");
			e.printStackTrace();
		}
		return exam;
	}

	@Override
	public void onNetError(String urlTag, HttpException exception,
			String message) {
		super.onNetError(urlTag, exception, message);

		// Only upload failures get a message here; other errors are left to the base screen.
		if (urlTag.equals("submitBatchCardAnswer")) {
			ToastUtils.show(this, "上传失败，请检查网络");
		}
	}

	/**
	 * 查询成功后显示的地方
	 */
	private void showReportAbstract() {
		// Builds the summary line: the student count, then the read average, maximum and minimum,
		// then the same three for listening.
		String str = "共" + mTestHomeWorkResult.getTotal() + "人" + "，"
				+ "跟读平均分数" + mTestHomeWorkResult.getRead_avg() + "分" + "，"
				+ "最高" + mTestHomeWorkResult.getRead_max() + "分" + "，" + "最低"
				+ mTestHomeWorkResult.getRead_min() + "分" + "，" + "听写平均"
				+ mTestHomeWorkResult.getListen_avg() + "分" + "，" + "最高"
				+ mTestHomeWorkResult.getListen_max() + "分" + "，" + "最低"
				+ mTestHomeWorkResult.getListen_min() + "分";
		// Example: with a count of 30 and a read average of 85, str starts "共30人，跟读平均分数85分"; "跟读"
		// is at 5, so the average starts at 5+6=11 and ends before the "分" at 13, colouring "85",
		// and the count spans 1 to 3, colouring "30".
		int[] index = new int[3];

		index[0] = str.indexOf("跟读");
		index[1] = str.indexOf("听写");
		index[2] = str.indexOf("共");
		// Each value runs from the end of its label to the next "分", so a value of any width is
		// coloured whole: read average, max and min, then listen average, max and min.
		int[] from = { index[0] + 6, str.indexOf("最高", index[0]) + 2, str.indexOf("最低", index[0]) + 2,
				index[1] + 4, str.indexOf("最高", index[1]) + 2, str.indexOf("最低", index[1]) + 2 };

		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// If any range is invalid, the spans set so far are kept and the text is still shown.
		try {
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB800")),
					from[0], str.indexOf("分", from[0]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB800")),
					from[1], str.indexOf("分", from[1]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB800")),
					from[2], str.indexOf("分", from[2]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			style.setSpan(new ForegroundColorSpan(Color.parseColor("#7FCE81")),
					from[3], str.indexOf("分", from[3]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#7FCE81")),
					from[4], str.indexOf("分", from[4]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#7FCE81")),
					from[5], str.indexOf("分", from[5]), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			// Colours the total, from "共" to "人".
			style.setSpan(new ForegroundColorSpan(Color.RED), index[2] + 1,
					str.indexOf("人"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} catch (IndexOutOfBoundsException ex) {
		}
		// The text is set even when colouring stopped early.
		mHomeWorkReportTextView.setText(style);
	}

	@Override
	protected void CollectionRecord() {
		// Saves a snapshot of the current result with the class name, a "book--lesson" label and
		// the current time, so it can be reopened later in view mode.
		if (mTestHomeWorkResult != null) {
			TestHomeWorkCollection collection = new TestHomeWorkCollection();
			String cName = mTestCheckClassSpinner.getText().toString();
			String bName = mTestSpinner.getText().toString();
			String lName = mExamLessonSpinner.getText().toString();
			collection.setCtime(System.currentTimeMillis());
			collection.setCname(cName);
			collection.setLname(bName + "--" + lName);
			collection.setResult(mTestHomeWorkResult);
			TestHomeWorkCollectionDao.getInstance().insertCollection(db,
					collection);
			ToastUtils.show(this, "加入收藏");
		} else {
			ToastUtils.show(this, "请加载数据后再收藏~！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Voice results cached for this screen are cleared again when it closes.
		VoiceResultCacheDao.getInstance().deleteAll(db);
	}

	/**
	 * 恢复备份
	 */
	private void initBackupedData() {

		// 初始化测试类型
		String TypeItem = mTTApplication.getTestCheckTypeBackupData(
				"chekced_item_");
		String TypeName = mTTApplication
				.getTestCheckTypeBackupData("name_");
		// An invalid stored type clears the whole stored type choice.
		if (isValidText(TypeItem)) {
			mTypeCheckedItem = Integer.valueOf(TypeItem);
			mTypeSpinner.setText(TypeName);
		} else {
			mTTApplication
					.removeCheckTestTypeBackupedData(mActivityName,
							"id_", "chekced_item_",
							"name_");
		}

		// 初始化班级选择
		String classItem = mTTApplication.getCheckTestClassBackupedData(
				"chekced_item_", mActivityName);
		String className = mTTApplication.getCheckTestClassBackupedData(
				"name_", mActivityName);

		// A class is restored only if its stored index is valid and the class list still passes
		// the check; otherwise the stored class choice is cleared.
		if (isValidText(classItem) && checkDatas(274)) {
			mClassTestCheckedItem = Integer.valueOf(classItem);
			mTestCheckClassSpinner.setText(className);
		} else {
			mTTApplication.removeCheckTestClassBackupedData(mActivityName,
					"chekced_item_", "name_");
		}

		// 初始化教材选择
		String bookItem = mTTApplication.getCheckTestBookBackupData(
				"chekced_item_", mActivityName);
		String bookName = mTTApplication.getCheckTestBookBackupData(
				"name_", mActivityName);
		// The lesson is restored only inside this branch, so a lesson without a restored book
		// stays empty; it also needs the stored book id to pass the lesson check.
		if (isValidText(bookItem) && checkDatas(19)) {
			mBookTestCheckedItem = Integer.valueOf(bookItem);
			mTestSpinner.setText(bookName);

			// 初始化课次选择
			String lessonBookId = mTTApplication.getCheckTestLessonBackupedData(
					"book_id_", mActivityName);
			String lessonItem = mTTApplication.getCheckTestLessonBackupedData(
					"chekced_item_", mActivityName);
			String lessonName = mTTApplication.getCheckTestLessonBackupedData(
					"name_", mActivityName);
			if (isValidText(lessonItem) && isValidText(lessonBookId)
					&& checkDatas(20, lessonBookId)) {
				mExamLessonCheckedItem = Integer.valueOf(lessonItem);
				mExamLessonSpinner.setText(lessonName);
			}
		}

		// 初始化考试时间
		String timeItem = mTTApplication.getCheckTestTimeBackupedData(
				"chekced_item_", mActivityName);
		String timeName = mTTApplication.getCheckTestTimeBackupedData(
				"name_", mActivityName);
		if (isValidText(timeItem) && checkDatas(37)) {
			mTestTimeCheckedItem = Integer.valueOf(timeItem);
			mTestTimeSpinner.setText(timeName);
		}

		// 初始化排序
		String sortItem = mTTApplication.getCheckTestSortBackupedData("chekced_item_", mActivityName);
		String sortName = mTTApplication.getCheckTestSortBackupedData("name_", mActivityName);
		if (isValidText(sortItem)) {
			mOrderByTestCheckedItem = Integer.valueOf(sortItem);
			mOrderBySpinner.setText(sortName);
		}

		// Runs the search with the restored choices; it sends nothing if they are incomplete.
		loadTestHomeWork();
		// Scanning stays off until the "isCardExam" reply for the new result enables it.
		if(btn_scan!=null){
			btn_scan.setEnabled(false);
			btn_scan.setImageResource(R.drawable.a2);
		}
	}
}
