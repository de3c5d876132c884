/*
 * Shows the answers read from one scanned answer card next to the exam's correct answers, checks
 * that the card's student number is in the class, and submits the scores. onCreate binds the views
 * and reads the exam and the card from the launching intent, and initData sends the class roster
 * request whose reply, handled in onNetSuccess, fills stuName. Submitting runs updateAnswer, which
 * grades the card into a Base64-encoded score list and posts it. A confirmed upload switches the
 * screen to its submitted state through updateView, while a failed upload or no network stores the
 * card through saveOffline.
 */
package renreno.answercardreader.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseListDataActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.pps.util.MyDialogUtils;
import com.dorvizo.teachertools_shuzhou.common.data.model.ExamBean;
import com.dorvizo.teachertools_shuzhou.common.data.model.MySerializableMap;
import com.dorvizo.teachertools_shuzhou.common.data.model.Score;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkReport;
import com.dorvizo.teachertools_shuzhou.common.data.result.MyJsonResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.TestHomeWorkResult;
import com.dorvizo.teachertools_shuzhou.common.utils.Base64;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.StringUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import renreno.answercardreader.adapter.ScanResultAdapter;
import renreno.answercardreader.natives.Answer;

@SuppressLint("DefaultLocale")
public class ScanResultActivity extends BaseListDataActivity implements View.OnClickListener {
    private static final String TAG = "ScanResultActivity";
    /**
     * Each id here must match the injector's lookup; ButterKnife.inject fills these fields in
     * onCreate.
     */
    @InjectView(R.id.back_imgView)
    ImageView leftImgView;
    @InjectView(android.support.design.R.id.title)
    TextView title;
    @InjectView(R.id.resultIden_imgView)
    ImageView resultIdenImgView;
    @InjectView(R.id.resultIden_tView)
    TextView resultIdenTView;
    @InjectView(R.id.userId_tView)
    TextView userIdTView;
    @InjectView(R.id.questionNumber_tView)
    TextView questionNumberTView;
    @InjectView(R.id.rightAnswers_tView)
    TextView rightAnswersTView;
    @InjectView(R.id.studentAnswers_tVuew)
    TextView studentAnswersTVuew;
    @InjectView(R.id.ll_mini)
    LinearLayout llMini;
    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.scan_btn)
    Button scanBtn;
    @InjectView(R.id.submit_btn)
    Button submitBtn;
    @InjectView(R.id.userName_tView)
    TextView userNameTView;
    @InjectView(R.id.userScore_tView)
    TextView userScoreTView;

    /**
     * The adapter's result type also serves as the screen's state: scan success until an upload is
     * confirmed, submit success afterwards, which onBackPressed checks.
     */
    ScanResultAdapter adapter;
    ExamBean exam;
    Answer cuAnswer;
    /**
     * The student's answers in exam order, one per question; updateAnswer pairs index i here with
     * the i-th question of the flattened groups.
     */
    LinkedList<String> ls = new LinkedList<>();

    /**
     * Empty until the roster reply matches the card's student number; updateView and saveOffline
     * use whatever it holds at that moment.
     */
    String stuName = "";
    /**
     * The student's answers joined with commas, trailing comma included, kept for the offline
     * record.
     */
    String recordStr = "";
    /**
     * Reset and summed in updateAnswer, then shown by updateView.
     */
    private double examScore;//最终得分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_result);
        // Views must be injected before initWeight, which writes to them.
        ButterKnife.inject(this);
        initWeight();
        initData();
    }

    public void initWeight() {
        title.setText(getResources().getString(R.string.scanResult));
        leftImgView.setImageResource(R.drawable.icon_close);
        questionNumberTView.setText(getResources().getString(R.string.scanReslut_questionNumber));
        questionNumberTView.setTextColor(getResources().getColor(R.color.gray1));
        rightAnswersTView.setText(getResources().getString(R.string.scanReslut_rightAnswers));
        rightAnswersTView.setTextColor(getResources().getColor(R.color.gray1));
        // The correct-answer column header stays hidden until an upload succeeds; updateView makes
        // it visible.
        rightAnswersTView.setVisibility(View.INVISIBLE);
        studentAnswersTVuew.setText(getResources().getString(R.string.scanReslut_studentAnswers));
        studentAnswersTVuew.setTextColor(getResources().getColor(R.color.gray1));

    }

    public void initData() {
        // The roster request is sent before the intent extras are checked, so it goes out even
        // when the activity then finishes for lack of an exam or card.
        getStudentsScoreInfo();
        exam = (ExamBean) getIntent().getSerializableExtra("exam_info");
        if (exam == null) {//扫描试卷信息出错，重新扫描
            ToastUtils.show(this, "扫描试卷信息出错，请重试");
            finish();
        } else {
            cuAnswer = (Answer) getIntent().getSerializableExtra("exam_card_answer");
            if (cuAnswer == null) {//答题卡信息错误，返回上一页
                ToastUtils.show(this, "答题卡信息错误！");
                finish();
            } else {
                userIdTView.setText("学生编号：" + cuAnswer.getNumberString().trim());
                showAnswer();
            }
        }
    }

    /**
     * Flattens every group's choices into one list of upper-cased correct answers, counting them
     * into size, then copies the card's first size answers into ls. For groups of 3 and 2 choices
     * and card answers A, B, C, D, A, size is 5 and recordStr becomes "A,B,C,D,A,". The card must
     * hold at least size answers, since every index below size is read from it. A fresh adapter is
     * built each time, which also puts it back in the scan-success state.
     */
    private void showAnswer() {
        int size = 0;//题的数量
        ArrayList<String> allAnswer = new ArrayList<>();
        if (exam.allGroup != null && exam.allGroup.size() > 0) {
            for (int i = 0; i < exam.allGroup.size(); i++) {
                ArrayList<ExamBean.Choose> chooseList = exam.allGroup.get(i).chooseList;
                if (chooseList != null && chooseList.size() > 0) {
                    size += chooseList.size();
                    for (int j = 0; j < chooseList.size(); j++) {
                        allAnswer.add(chooseList.get(j).answer.toUpperCase());
                    }
                }
            }
        }
        // showAnswer runs again after onActivityResult returns an edited card; clearing ls keeps
        // the earlier card's answers from staying in front of the new ones.
        if (ls != null && !ls.isEmpty())
            ls.clear();
        StringBuffer s_answer = new StringBuffer();
        //扫描试卷后的结果保存到ls里面，用来判断答案正确与否，并显示结果
        LinkedList<String> tempAnswer = cuAnswer.getAnswerListString();
        for (int i = 0; i < size; i++) {
            String s_value = tempAnswer.get(i);
            ls.add(s_value);
            s_answer.append(s_value).append(",");
        }
        recordStr = s_answer.toString();

        if (ls != null) {
            adapter = new ScanResultAdapter(this);
            adapter.setResultType(ScanResultAdapter.RESULT_TYPE_SCAN_SUCCESS);
            adapter.setAllValue(ls, allAnswer);
            list.setAdapter(adapter);
        }
    }


    /**
     * 班级中是否存在该学生
     *
     * @param mTestHomeWorkResult
     * @return
     */
    private boolean isExistsClass(TestHomeWorkResult mTestHomeWorkResult) {
        // Compares the card's trimmed student number with each report's uid as text, skipping null
        // entries; the first match stores that report's name in stuName and stops. A null or empty
        // result, no match, or any exception along the way returns false.
        boolean isExist = false;
        try {
            if (mTestHomeWorkResult != null && mTestHomeWorkResult.getInfo() != null && mTestHomeWorkResult.getInfo().size() > 0) {
                String answerCardStuNum = cuAnswer.getNumberString().trim();
                if (answerCardStuNum != null) {
                    for (int i = 0; i < mTestHomeWorkResult.getInfo().size(); i++) {
                        TestHomeWorkReport temp = mTestHomeWorkResult.getInfo().get(i);
                        if (temp == null) continue;
                        // Matching is exact string equality; only the card side is trimmed.
                        String jsonStuNum = temp.getUid() + "";
                        if (answerCardStuNum.equals(jsonStuNum)) {
                            stuName = temp.getName();
                            isExist = true;
                            break;
                        }//end if
                    }//end for
                }//end if
            }//end if
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }


    /**
     * 上传答题卡答案
     */
    @SuppressLint("DefaultLocale")
    private void updateAnswer() {
        // Builds one Score per question in the same group-then-choice order as showAnswer, so
        // index i in allScore lines up with ls.get(i).
        ArrayList<Score> allScore = new ArrayList<>();
        //试卷信息
        for (int i = 0; i < exam.allGroup.size(); i++) {
            ExamBean.Group tempGroup = exam.allGroup.get(i);
            //同一大题中所有的试题
            for (int j = 0; j < tempGroup.chooseList.size(); j++) {
                ExamBean.Choose choose = tempGroup.chooseList.get(j);
                Score tempScore = new Score();
                tempScore.groupId = tempGroup.id;
                tempScore.groupType = tempGroup.groupType;
                tempScore.titleId = choose.choose_id;
                tempScore.answer = choose.answer;//正确答案
                tempScore.score = choose.score;
                allScore.add(tempScore);
            }
        }
        //改变之前试卷的分数
        examScore = 0;
        for (int i = 0; i < allScore.size(); i++) {
            if (!allScore.get(i).answer.equalsIgnoreCase(ls.get(i))) {
                allScore.get(i).score = "0";//0分
                allScore.get(i).answer = ls.get(i);//答案
            } else {
                examScore += StringUtils.toDouble(allScore.get(i).score);
            }
        }

        //上传试卷的分数
        Map<String, String> urlParamsMap = getURLParamsMap();
        // When the intent carried no urlParams nothing is sent, though examScore has already been
        // recomputed.
        if (urlParamsMap != null) {
            String scoreJson = new Gson().toJson(allScore);
            // The score list is sent as Base64 of its Gson JSON, with getBytes using the platform
            // default charset.
            String scoreBase64 = Base64.encode(scoreJson.getBytes());//Base64编码
            LogUtils.i(TAG, "scoreJson:\r\n" + scoreJson);
            LogUtils.i(TAG, "scoreBase64:\r\n" + scoreBase64);
            // The submitCardAnswer parameters are positional: domain id, the untrimmed card
            // number, exam type, exam id, homework id, encoded scores.
            String[] params = new String[]{
                    urlParamsMap.get("domainId"),
                    cuAnswer.getNumberString(),
                    exam.examType,
                    exam.examId,
                    urlParamsMap.get("homeWorkId"),
                    scoreBase64
            };
            // The reply comes back to onNetSuccess or onNetError under this same tag.
            getHttpRequest("submitCardAnswer", getResources().getString(R.string.uploading), params, null);
        }
    }

    /**
     * 扫描修改过后
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one checkData uses; the returned card replaces cuAnswer and the
        // list is rebuilt from it.
        if ((data != null) && (requestCode == 100)) {
            cuAnswer = null;
            cuAnswer = (Answer) data.getSerializableExtra("value");
            showAnswer();
        }
    }


    /**
     * 请求网络数据
     */
    private void getStudentsScoreInfo() {
        // A network state of 0 leads to the no-network dialog; that dialog, and the one for
        // missing URL parameters or a failed request build, send the user back to scanning.
        if (CommonUtil.getNetWorkState(this) != 0) {
            try {
                Map<String, String> urlParamsMap = getURLParamsMap();
                if (urlParamsMap != null) {
                    String[] params = new String[]{
                            urlParamsMap.get("domainId"),
                            mTTApplication.getTeacherId(),
                            urlParamsMap.get("orgId"),
                            urlParamsMap.get("orgType"),
                            urlParamsMap.get("homeWorkId"),
                            urlParamsMap.get("examId"),
                            urlParamsMap.get("orderBy")
                    };
                    // The reply is matched by the getStudentListenExamScore2 tag in onNetSuccess
                    // and onNetError.
                    getHttpRequest("getStudentListenExamScore2", getResources().getString(R.string.loading), params, null);
                } else {
                    showStuInfoErrorDialog(getResources().getString(R.string.getClassInfo_fail));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showStuInfoErrorDialog(getResources().getString(R.string.getClassInfo_fail));
            }//end try catch

        } else {
            showStuInfoErrorDialog(getResources().getString(R.string.error_network_tishi1));
        }

    }


    /**
     * 数据返回成功
     *
     * @param tag
     * @param result
     * @param object
     */
    @Override
    public void onNetSuccess(String tag, String result, Object object) {
        // An empty body is reported as a network error, whichever request it answers.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show(this, getResources().getString(R.string.error_network_tishi1));
        } else {
            if (tag.equals("submitCardAnswer")) {
                try {
                    MyJsonResult jsonResult = new Gson().fromJson(result, MyJsonResult.class);
                    // Only a status of "0" counts as an accepted upload; any other status or a
                    // parse failure shows the upload-failure toast and leaves the submit button in
                    // place.
                    if (jsonResult != null && "0".equals(jsonResult.getStatus())) {
                        updateView();
                    } else {
                        ToastUtils.show(this, getResources().getString(R.string.answerCard_upload_fail));
                    }
                } catch (Exception e) {
                    ToastUtils.show(this, getResources().getString(R.string.answerCard_upload_fail));
                    e.printStackTrace();
                }
            } else if (tag.equals("getStudentListenExamScore2")) {
                try {
                    TestHomeWorkResult mTestHomeWorkResult = new Gson().fromJson(result, TestHomeWorkResult.class);
                    // A card number not found on the roster gets the student-number error dialog,
                    // whose button restarts scanning.
                    boolean isStuFlag = isExistsClass(mTestHomeWorkResult);
                    if (!isStuFlag) {
                        showStuInfoErrorDialog(getResources().getString(R.string.answerCard_stuNum_error));
                    }//end if
                } catch (Exception e) {
                    // 解析失败,提醒刷新
                    showStuInfoErrorDialog(getResources().getString(R.string.getClassInfo_fail));
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onNetError(String urlTag, HttpException error, String msg) {
        super.onNetError(urlTag, error, msg);
        // Only a failed upload is stored offline; a failed roster fetch just offers rescanning.
        if ("submitCardAnswer".equals(urlTag)) {
            ToastUtils.show(this, getResources().getString(R.string.answerCard_upload_fail));
            saveOffline();
        } else if ("getStudentListenExamScore2".equals(urlTag)) {
            // 获取数据失败,提醒刷新
            showStuInfoErrorDialog(getResources().getString(R.string.getClassInfo_fail));
        }
    }

    /**
     * 更改上传成功的界面
     */
    private void updateView() {
        // Switches to the submitted state: name when known and score shown, correct-answer column
        // revealed, submit hidden and scan relabelled for the next card. The adapter's new type
        // also stops onBackPressed from asking for confirmation.
        resultIdenImgView.setImageResource(R.drawable.submit_result_success);
        resultIdenTView.setText(getResources().getString(R.string.submitSuccess));
        if (!TextUtils.isEmpty(stuName)) {
            userNameTView.setText("姓名：" + stuName);
            userNameTView.setVisibility(View.VISIBLE);
        }
        userScoreTView.setText("得分：" + examScore + "分");
        userScoreTView.setVisibility(View.VISIBLE);

        rightAnswersTView.setVisibility(View.VISIBLE);
        scanBtn.setText(getResources().getString(R.string.scanNext));//扫描下一张卷子
        submitBtn.setVisibility(View.GONE);
        adapter.setResultType(ScanResultAdapter.RESULT_TYPE_SUBMIT_SUCCESS);
    }

    private void checkData(boolean isEditModel) {
        // Opens the scanner for a result under request code 100, the code onActivityResult waits
        // for.
        Intent intt = new Intent(this, ScanningModeActivity.class);
        intt.putExtra("code", 100);
        startActivityForResult(intt, 100);
    }



    @OnClick({R.id.submit_btn, R.id.scan_btn, R.id.back_imgView})
    public void onViewClicked(View view) {
        // Scan drops this result and starts a new scan; submit first asks for confirmation, and
        // only the dialog's right button uploads.
        switch (view.getId()) {
            case R.id.scan_btn:
                startScanCardActivity();
                break;
            case R.id.submit_btn:
                final Dialog dialog = MyDialogUtils.getTwoBtnDialog(this, getResources().getString(R.string.submit_scanReslut_msg));
                TextView leftBtn = (TextView) dialog.findViewById(R.id.left_tView);
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                TextView rightBtn = (TextView) dialog.findViewById(R.id.right_tView);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        //上传数据
                        if (CommonUtil.getNetWorkState(ScanResultActivity.this) != 0) {
                            updateAnswer();
                        } else {
                            ToastUtils.show(ScanResultActivity.this, getResources().getString(R.string.error_network_tishi3));
                            saveOffline();
                        }
                    }
                });

                dialog.show();
                break;
            case R.id.back_imgView:
                onBackPressed();
                break;
        }
    }

    /**
     * 显示获取班级学生信息失败的对话框
     *
     * @param content
     */
    private void showStuInfoErrorDialog(String content) {
        // If the dialog cannot be built or shown, the activity finishes instead.
        try {
            final Dialog dialog = MyDialogUtils.getOneBtnDialog(this, content);
            TextView leftBtn = (TextView) dialog.findViewById(R.id.ok_btn);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startScanCardActivity();//重新扫描答题卡
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Keeps a card that could not be uploaded in score_table, under the user id CheckTestActivity reads them with;
     * its next load of a test offers to upload them in a batch.
     */
    private void saveOffline() {
        // Stores recordStr, the untrimmed card number and the exam with the homework and domain
        // ids from the intent's URL parameters; stuName goes in even while still empty.
        Map<String, String> urlParamsMap = getURLParamsMap();
        helper.installStuAnswer(mTTApplication.getUserInfo("user_id"), recordStr, cuAnswer.getNumberString(), exam,
                false, stuName, urlParamsMap.get("homeWorkId"), urlParamsMap.get("domainId"));
    }

    /**
     * 获取字段数据
     *
     * @return
     */
    private Map<String, String> getURLParamsMap() {
        // Returns null when the urlParams extra is absent or reading or casting it throws;
        // updateAnswer and getStudentsScoreInfo branch on that null.
        Map<String, String> map = null;
        try {
            MySerializableMap mySerializableMap = (MySerializableMap) getIntent().getSerializableExtra("urlParams");
            if (mySerializableMap != null) {
                map = mySerializableMap.getMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 跳转到扫描答题卡
     */
    private void startScanCardActivity() {
        // Passes on the same exam and URL parameters so the next card is graded against the same
        // exam, then finishes so this result does not stay on the back stack.
        Intent intt = new Intent(this, ScanningModeActivity.class);
        intt.putExtra("exam_info", getIntent().getSerializableExtra("exam_info"));//试卷信息
        intt.putExtra("urlParams", getIntent().getSerializableExtra("urlParams"));//作业id等相关信息
        startActivity(intt);
        finish();
    }


    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // Until an upload is confirmed the adapter stays in scan-success state and leaving asks
        // for confirmation with a quit button; after updateView, back simply finishes.
        if (ScanResultAdapter.RESULT_TYPE_SCAN_SUCCESS.equals(adapter.getResultType())) {
            final Dialog dialog = MyDialogUtils.getTwoBtnDialog(this, getResources().getString(R.string.close_scanReslut_msg));
            TextView leftBtn = (TextView) dialog.findViewById(R.id.left_tView);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView rightBtn = (TextView) dialog.findViewById(R.id.right_tView);
            rightBtn.setText(getResources().getString(R.string.quit));
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }
}
