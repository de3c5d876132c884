/*
 * Shows a saved homework collection from the intent without any network request. onCreate inflates
 * the view layout, reads the collection and calls findView and initView. initView adds the footer,
 * fills the collection bar and hands the stored result to onDataLoad. onDataLoad pages the rows 20
 * at a time through the offline adapter, sets the footer, draws the summary and clears the voice
 * result cache. The review button only displays the stored state.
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
import com.dorvizo.teachertools_shuzhou.activity.PlayActivity;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.HomeWorkReportOfflineAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkReport;

public class CheckHomeWorkOffLineActivity extends BaseViewActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private HomeWorkReportOfflineAdapter mAdapter;
    private TextView mHomeWorkReportTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_homework);
        setCurrentActivityMode(2);
        setCurrentActivityName("check");
        // The intent must carry "homework_collection", because initView dereferences it with no
        // null check.
        mHomeWorkCollection = (HomeWorkCollection) getIntent().getSerializableExtra("homework_collection");

        findView();
        initView();
    }

    private void findView() {
        mListView = (ListView) findViewById(R.id.lv_homework);
        // The summary text view is looked up later, in initView, before onDataLoad needs it.
        mcheckHW = (Button) findViewById(R.id.checkHW);
    }

    private void initView() {

                // The footer goes on before any adapter is set; onDataLoad takes it off if one
                // page holds every row.
                addFooterView();

        initTitleBar("查阅/保存", false, false);

        mHomeWorkReportTextView = (TextView) findViewById(R.id.tv_totalinfo);
        initCollectionBar(mHomeWorkCollection.getCtime(), mHomeWorkCollection.getCname(), mHomeWorkCollection.getLname());
        // The stored result must be non-null, because onDataLoad dereferences it directly.
        mHomeWorkResult = mHomeWorkCollection.getResult();
        onDataLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Rows open playback only when no collection is set. initView needs a collection to run,
        // so taps on this screen open nothing.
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
            mAdapter = new HomeWorkReportOfflineAdapter(this, mHomeWorkResult);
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
        VoiceResultCacheDao.getInstance().deleteAll(db);
    }

    @Override
    protected void onDestroy() {
        // Clears the voice result cache again when the screen closes.
        super.onDestroy();
        VoiceResultCacheDao.getInstance().deleteAll(db);
    }


    /**
     * Same summary layout and colours as the live screen. Example: "共30人，跟读平均分数85分…" has "跟读" at
     * 5, so colouring starts at 11 and stops at the "分" at 13, covering "85".
     */
    private void showReportAbstract() {

        String reportContent = "共" + mHomeWorkResult.getTotal() + "人"
                + "，跟读平均分数" + mHomeWorkResult.getRead_avg() + "分"
                + "，最高" + mHomeWorkResult.getRead_max() + "分"
                + "，最低" + mHomeWorkResult.getRead_min() + "分"

                + "，听写平均" + mHomeWorkResult.getListen_avg() + "分"
                + "，最高" + mHomeWorkResult.getListen_max() + "分"
                + "，最低" + mHomeWorkResult.getListen_min() + "分" + "。";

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
            // Colours the head count red, from just after "共" up to "人".
            ssbReportAbstract.setSpan(
                   new ForegroundColorSpan(Color.RED),
                    xIndex[2] + 1, reportContent.indexOf("人"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
        }
        // Any spans that failed are simply missing; the text is always set.
        mHomeWorkReportTextView.setText(ssbReportAbstract);

        // A saved record is read-only: the button only shows whether it was reviewed.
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
