/*
 * Shows a class's homework report as a paged list with a coloured summary line and a review
 * button. It works either from a live query or from a saved collection. A null mHomeWorkCollection
 * marks the live mode throughout. In that mode the class, book, lesson and order choices are
 * restored from application-level backup data, and the report is requested from the school server.
 * The reply is parsed with Gson and fed to onDataLoad. With a collection from the intent, its
 * stored result goes straight to onDataLoad instead. onDataLoad builds or refreshes the adapter
 * and footer, redraws the summary and clears the voice result cache. CollectionRecord saves the
 * current result as a new collection.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.content.Intent;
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
import com.dorvizo.teachertools_shuzhou.activity.PlayActivity;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.HomeWorkReportAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkReport;
import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveHWResult;
import com.dorvizo.teachertools_shuzhou.common.http.HttpMessage;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;

public class CheckHomeWorkActivity extends BaseViewActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private SaveHWResult mSaveHWResult;
    private String Test;
    /**
     * Created on the first onDataLoad and reused after that. It is null before then, so showMore
     * may only run once data has loaded.
     */
    private HomeWorkReportAdapter mAdapter;
    private TextView mHomeWorkReportTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentViewId = -1;
        // A missing "view" extra defaults to false, which selects the live query layout.
        if (getIntent().getBooleanExtra("view", false)) {
            mHomeWorkCollection = (HomeWorkCollection) getIntent().getSerializableExtra("homework_collection");
            // With no collection there is nothing to show. The activity backs out before
            // setContentView, and the return keeps findView and initView from touching views that
            // were never inflated.
            if (mHomeWorkCollection == null) {
                onBackPressed();
                return;
            } else {
                contentViewId = R.layout.activity_view_homework;
            }
        } else {
            contentViewId = R.layout.activity_check_homework;
        }


        setContentView(contentViewId);
        setCurrentActivityMode(2);
        setCurrentActivityName("check");

        findView();
        initView();
    }

    /**
     * The selector views and the collect and search buttons are looked up only in live mode. In
     * view mode they stay null, and initView and onItemClick touch them only under the same
     * mHomeWorkCollection == null test.
     */
    private void findView() {
        mListView = (ListView) findViewById(R.id.lv_homework);
        mHomeWorkReportTextView = (TextView) findViewById(R.id.tv_totalinfo);

        nextBtn = (Button) findViewById(R.id.nextBtn);
        mcheckHW = (Button) findViewById(R.id.checkHW);
        if (mHomeWorkCollection == null) {
            mBtnCollection = (Button) findViewById(R.id.btn_collection);
            findViewById(R.id.btn_search).setOnClickListener(this);
            mBookSpinner = (TextView) findViewById(R.id.tv_spinner_books);
            mLessonSpinner = (TextView) findViewById(R.id.tv_spinner_lessons);
            mClassSpinner = (TextView) findViewById(R.id.tv_spinner_classes);
            mOrderBySpinner = (TextView) findViewById(R.id.tv_spinner_orderby);
        }
    }

    @Override
    public void onClick(View view) {
        // btn_search reaches loadHomeWork() through the base class (mode 2).
        super.onClick(view);
    }

    @Override
    protected void loadHomeWork() {
                String[] nameValueParams = getHomeWorkParams();
                if (nameValueParams != null) {
                    HttpMessage reqMessage = new HttpMessage("getHomeWorkByClassAndLessonForTeacher2", nameValueParams);
                    String url = TTApplication.getInstance().getSchoolUrl() + "/webinterface/webcall.action?msg=";
                    getHttpRequest(url + reqMessage.getRequestMessage(), "getHomeWorkByClassAndLessonForTeacher2");

                }
    }

    @Override
    public void onNetSuccess(String url, String result) {
        super.onNetSuccess(url, result);
        System.out.println("getHomeWorkByClassAndLessonForTeacher2==========" + result);
        try {
            // A reply that fails to parse is reported and leaves the earlier result, its list and
            // its stored flag as they were. The "no data" toast only appears while it is null.
            mHomeWorkResult = mGson.fromJson(result, HomeWorkResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ToastUtils.show(this, "数据解析出错");
            return;
        }
        // Gson returns null for an empty reply, so an empty body lands here rather than in the
        // parse-error branch.
        if (mHomeWorkResult == null) {
            ToastUtils.show(this, "暂时没有查询到数据");
            return;
        }

        // This stored review flag is what initBackupedData later compares with "1" to choose the
        // "已阅" button state on the next visit.
        mTTApplication.putCheckBackupData("check_", mActivityName,
                mHomeWorkResult.getIschecked());

        onDataLoad();
    }

    @Override
    public void onNetError(String url, HttpException e, String error) {
        super.onNetError(url, e, error);
        ToastUtils.show(this, "提交请求出错，请重试");
    }
    /**
     * In live mode it restores the saved choices, which may already start a load, and wires the
     * selector listeners. In view mode it shows the collection bar and loads the saved result
     * directly. The order matters there: onDataLoad runs first, and its summary step makes "批阅"
     * clickable. The block below then makes the button non-clickable in both states, so a saved
     * record cannot be reviewed.
     */
    private void initView() {

                    // The footer is attached before any adapter exists. onDataLoad removes it when
                    // a single page holds every row.
                    addFooterView();

        initTitleBar("查阅/保存", false, false);
        mcheckHW.setOnClickListener(this);
        if (mHomeWorkCollection == null) {
            initBackupedData();
            mBookSpinner.setOnClickListener(this);
            mLessonSpinner.setOnClickListener(this);
            mClassSpinner.setOnClickListener(this);
            mOrderBySpinner.setOnClickListener(this);

            mBtnCollection.setOnClickListener(this);
            nextBtn.setOnClickListener(this);
            mOrderByNames = getResources().getStringArray(R.array.order);
            mListView.setOnItemClickListener(this);
        } else {
            initCollectionBar(mHomeWorkCollection.getCtime(),
                    mHomeWorkCollection.getCname(),
                    mHomeWorkCollection.getLname());
            // The saved collection must carry a result, because onDataLoad dereferences it without
            // a null check.
            mHomeWorkResult = mHomeWorkCollection.getResult();
            onDataLoad();

            if(mHomeWorkResult.getIschecked() == 0){
                try {
                    mcheckHW.setBackgroundColor(Color.parseColor("#FF7B47"));
                    mcheckHW.setText("批阅");
                    mcheckHW.setClickable(false);
                }catch (NullPointerException e){
                }
            }else{
                try {
                    mcheckHW.setBackgroundColor(Color.parseColor("#BEBEBE"));
                    mcheckHW.setText("已阅");
                    mcheckHW.setClickable(false);
                }catch (NullPointerException e){
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only live mode opens playback. The position is used directly as an index into the full
        // info list, and a report opens only when its enable value is 0.
        if (mHomeWorkCollection == null) {
            HomeWorkReport homeWorkReport = mHomeWorkResult.getInfo().get(position);
            if (homeWorkReport != null
                    && homeWorkReport.getEnable() == 0) {
                Intent intent = new Intent(this, PlayActivity.class);
                intent.putExtra("homework_report", homeWorkReport);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void showMore() {
        removeFooterView();
        mAdapter.addPage();
        if (mAdapter.hasMoreData())
            addFooterView();
    }


    @Override
    protected void onDataLoad() {
        System.out.println("null ==222 mAdapter>>>>" + mHomeWorkResult.toString());
        if (mAdapter == null) {
            mAdapter = new HomeWorkReportAdapter(this, mHomeWorkResult);
            if (mHomeWorkCollection != null)
                mAdapter.setPageSize(20);

            mListView.setAdapter(mAdapter);
            if (mHomeWorkResult.getInfo().size() <= mAdapter.getPageSize()) {
                removeFooterView();
            }
        } else {
            removeFooterView();
            mAdapter.setResult(mHomeWorkResult);
            if (mHomeWorkResult.getInfo().size() > mAdapter.getPageSize())
                addFooterView();
        }
        showReportAbstract();
        // The voice result cache is cleared each time new data is shown, and again in onDestroy.
        VoiceResultCacheDao.getInstance().deleteAll(db);
    }

    /**
     * Builds one sentence with the head count and the reading and dictation average, maximum and
     * minimum. It colours the count red, the reading figures #FDB800 and the dictation figures
     * #7FCE81, then sets the review button from the result's flag.
     */
    private void showReportAbstract() {

        String reportContent = "共" + mHomeWorkResult.getTotal() + "人"
                + "，跟读平均分数" + mHomeWorkResult.getRead_avg() + "分"
                + "，最高" + mHomeWorkResult.getRead_max() + "分"
                + "，最低" + mHomeWorkResult.getRead_min() + "分"

                + "，听写平均" + mHomeWorkResult.getListen_avg() + "分"
                + "，最高" + mHomeWorkResult.getListen_max() + "分"
                + "，最低" + mHomeWorkResult.getListen_min() + "分" + "。";

        // Offsets skip each label's length: "跟读平均分数" is 6 characters, "听写平均" is 4, and "最高" or
        // "最低" is 2. The max and min searches start from their section, so the reading and
        // dictation labels are told apart. Example: in "共30人，跟读平均分数85分…", "跟读" is at 5, so the
        // value starts at 11 and the next "分" at 13 colours "85".
        int[] xIndex = { reportContent.indexOf("跟读"),
                reportContent.indexOf("听写"), reportContent.indexOf("共"), };
        // Each value runs from the end of its label to the next "分" ("人" for the total), so a
        // value of any width is coloured whole: read average, max and min, then dictation average,
        // max and min.
        int[] from = { xIndex[0] + 6, reportContent.indexOf("最高", xIndex[0]) + 2,
                reportContent.indexOf("最低", xIndex[0]) + 2, xIndex[1] + 4,
                reportContent.indexOf("最高", xIndex[1]) + 2, reportContent.indexOf("最低", xIndex[1]) + 2, };

        SpannableStringBuilder ssbReportAbstract = new SpannableStringBuilder(
                reportContent);
        try {
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FDB800")),
                    from[0], reportContent.indexOf("分", from[0]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FDB800")),
                    from[1], reportContent.indexOf("分", from[1]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FDB800")),
                    from[2], reportContent.indexOf("分", from[2]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#7FCE81")),
                    from[3], reportContent.indexOf("分", from[3]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#7FCE81")),
                    from[4], reportContent.indexOf("分", from[4]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#7FCE81")),
                    from[5], reportContent.indexOf("分", from[5]),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // "共" is at 0, so the red span runs from 1 up to "人", covering the whole head count.
            ssbReportAbstract.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    xIndex[2] + 1, reportContent.indexOf("人"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
        }
        mHomeWorkReportTextView.setText(ssbReportAbstract);

        // A flag of 0 means not yet reviewed: orange "批阅", clickable. Any other value gives grey
        // "已阅", not clickable.
        if(mHomeWorkResult.getIschecked() == 0){
            try {
                mcheckHW.setBackgroundColor(Color.parseColor("#FF7B47"));
                mcheckHW.setText("批阅");
                mcheckHW.setClickable(true);
            }catch (NullPointerException e){
            }
        }else{
            try {
                mcheckHW.setBackgroundColor(Color.parseColor("#BEBEBE"));
                mcheckHW.setText("已阅");
                mcheckHW.setClickable(false);
            }catch (NullPointerException e){
            }
        }
    }

    @Override
    protected void CollectionRecord() {

        String[] homeWorkParams = getHomeWorkParams();
        if (homeWorkParams != null) {
            if (mHomeWorkResult != null) {
                HomeWorkCollection collection = new HomeWorkCollection();
                String className = mClassSpinner.getText().toString();
                String bookName = mBookSpinner.getText().toString();
                String lessonName = mLessonSpinner.getText().toString();
                collection.setCtime(System.currentTimeMillis());
                collection.setCname(className);

                collection.setLname(bookName + "--" + lessonName);
                collection.setResult(mHomeWorkResult);
                HomeWorkCollectionDao.getInstance().insertCollection(db, collection);
                MiscUtil.toastShortShow(this, "加入收藏");
            } else {
                MiscUtil.toastShortShow(this, "请加载数据后再收藏~！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceResultCacheDao.getInstance().deleteAll(db);
    }

    /**
     * Restores class, book, lesson and sort choices saved under this activity's name. A class or
     * book entry that fails isValidText or checkDatas is deleted instead of restored. A lesson is
     * restored only when its book was, and it is checked against the book id stored with it. A
     * failed book also wipes the lesson entries. The sort choice has no such check.
     */
    private void initBackupedData() {
        String classId = mTTApplication.getClassBackupedData(
                "chekced_item_", mActivityName);
        String className = mTTApplication.getClassBackupedData("name_",
                mActivityName);
        if (isValidText(classId) && checkDatas(2)) {
            // Integer.valueOf throws on a non-numeric stored id, so the saved value must hold
            // digits.
            mClassCheckedItem = Integer.valueOf(classId);
            mClassSpinner.setText(className);
        } else {
            mTTApplication.removeClassBackupedData(mActivityName,
                    "chekced_item_",
                    "name_");
        }

        String bookId = mTTApplication.getBookBackupedData(
                "chekced_item_", mActivityName);
        String bookName = mTTApplication.getBookBackupedData(
                "name_", mActivityName);
        if (isValidText(bookId) && checkDatas(3)) {
            mBookCheckedItem = Integer.valueOf(bookId);
            mBookSpinner.setText(bookName);

            String belongBookId = mTTApplication.getLessonBackupedData(
                    "book_id_", mActivityName);
            String lessonId = mTTApplication.getLessonBackupedData(
                    "chekced_item_", mActivityName);
            String lessonName = mTTApplication.getLessonBackupedData(
                    "name_", mActivityName);
            if (isValidText(lessonId) && isValidText(belongBookId) && checkDatas(4, belongBookId)) {
                mLessonCheckedItem = Integer.valueOf(lessonId);
                mLessonSpinner.setText(lessonName);
            } else {
                mTTApplication.removeLessonBackupedData(mActivityName,
                        "id_",
                        "book_id_",
                        "chekced_item_",
                        "name_");
            }
        } else {
            mTTApplication.removeBookBackupedData(mActivityName,
                    "chekced_item_",
                    "name_");
            mTTApplication.removeLessonBackupedData(mActivityName,
                    "id_",
                    "book_id_",
                    "chekced_item_",
                    "name_");
        }

        String orderByItem = mTTApplication.getCheckHwSortBackupedData(
                "chekced_item_", mActivityName);
        String orderByName = mTTApplication.getCheckHwSortBackupedData(
                "name_", mActivityName);
        if (isValidText(orderByItem)) {
            mOrderByCheckedItem = Integer.valueOf(orderByItem);
            mOrderBySpinner.setText(orderByName);
        }

        // Compares against the flag that onNetSuccess stores under "check_". The value must be
        // non-null for equalsIgnoreCase. The else branch leaves clickability as the layout sets it
        // until showReportAbstract runs.
        if (mTTApplication.getCheckBackupedData("check_", mActivityName).equalsIgnoreCase("1")) {
            mcheckHW.setBackgroundColor(Color.parseColor("#BEBEBE"));
            mcheckHW.setText("已阅");
            mcheckHW.setClickable(false);
        } else{
            mcheckHW.setBackgroundColor(Color.parseColor("#FF7B47"));
            mcheckHW.setText("批阅");
        }


        // Runs last, after every restored choice is in place; only a complete restore loads.
        if (mClassCheckedItem != -1 && mLessonCheckedItem != -1) {
            loadHomeWork();
        }
    }

    /**
     * Clears the four selector labels. It only works in live mode, since the views are null in
     * view mode.
     */
    private void initTextView() {
        mBookSpinner.setText(null);
        mLessonSpinner.setText(null);
        mClassSpinner.setText(null);
        mOrderBySpinner.setText(null);
    }
}
