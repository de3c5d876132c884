/*
 * Builds request parameters from the teacher's spinner, checkbox and date selections, runs them on
 * background tasks through HttpRequestManager, and keeps the Gson-parsed results in fields for
 * subclasses to read. List queries go through GetListDataTask, which picks its endpoint and result
 * type from mActivityMode and then calls onDataLoad or onDataFail. Listing and assigning homework
 * go through HomeWorkTask, keyed by an integer mode fixed when it is built, and three save tasks
 * post marking records and toast the server's message. Each get...Params method shows a toast and
 * returns null when a selection is missing, and each launcher skips the request when the array is
 * null or its task field is not yet finished. getTestHomeWorkParams stores the homework and exam
 * ids in TTApplication, and getSaveTestHomeworksParams reads them back, so a test list must be
 * queried before its check record is saved.
 */
package com.dorvizo.teachertools_shuzhou.activity.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.stagereport.StageReportCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedDirectHomeworkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedHomeworkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.AssignedTestHomeworkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.ClassDynamicsResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.DirectResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.HomeWorkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.PropositionResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveDirectHWResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveHWResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveHomeworkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.SaveTestHWResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.StageReportResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.TestHomeWorkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.VoiceResult;
import com.dorvizo.teachertools_shuzhou.common.http.BaseAsyncTask;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.dorvizo.teachertools_shuzhou.common.utils.AsyncTaskUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseListDataActivity extends BaseSpinnerDataActivity {
    /**
     * orgId and orgType are overwritten as a side effect by getAssignedDirectHomeworksParams,
     * getSaveHomeworksParams, getSaveDirectHomeworksParams and getSaveTestHomeworksParams. They
     * hold the class id and type that the last of these methods read, even when that method then
     * returned null.
     */
    private String   orgId;
    private String   orgType;
    /**
     * Written only by getSaveHomeworksParams, and only once a lesson has been chosen.
     */
    private String   lessonId;
    private String   content;
    protected EditText   mSaveHWEditText;
    /**
     * Remark box read by the three assign parameter builders. When it is empty, each builder moves
     * focus to it and sends a fixed default text instead, but still returns a request array.
     */
    protected EditText mRemarkeEditText;

    protected Button mcheckHW;

    /** 作业完成情况查询结果 */
    protected HomeWorkResult     mHomeWorkResult;

    /** 测试作业完成情况查询结果 */
    protected static TestHomeWorkResult mTestHomeWorkResult;

    /** 阶段报告查询结果 */
    protected StageReportResult  mStageReportResult;

    /** 班级动态查询结果 */
    protected ClassDynamicsResult mClassDynamicsResult;

    /** 个人语音查询结果 */
    protected VoiceResult        mVoiceResult;

    protected HomeWorkCollection mHomeWorkCollection;
    /** 小导演作业列表 */
    protected DirectHomeWorkCollection mDirectHomeWorkCollection;
    /** 班级考试作业列表 */
    protected TestHomeWorkCollection mTestHomeWorkCollection;
    /** 阶段报告列表 */
    protected StageReportCollection mStageReportCollection;
    /** 班级动态列表 */
    protected ClassDynamicsCollection mClassDynamicsCollection;
    /**
     * Last mini-director works list parsed in mode 8. getSaveDirectHomeworksParams joins the id of
     * every entry in it, so marking sends the ids of the whole list last loaded, or an empty
     * string if none was loaded.
     */
    protected DirectResult       mDirectResult;
    /**
     * One task field is shared by loadDirect, loadStageReport, loadDynamics and loadVoices, so
     * these list loads run one at a time. A call made while AsyncTaskUtil does not report the
     * previous task finished is dropped without any message.
     */
    protected GetListDataTask    mGetListDataTask;
    protected AssignedTestHomeworkResult   mAssignedTestHomeworkResult;
    /** 作业记录布置查询结果*/
    protected AssignedHomeworkResult       mAssignedHomeworkResult;
    /** 小导演作业记录布置查询结果*/
    protected AssignedDirectHomeworkResult mAssignedDirectHomeworkResult;
    /** 作业批阅保存结果 */
    protected SaveHWResult       mSaveHWResult;
    /**
     * Each save flow has its own task field, so a homework save, a director save and an exam
     * record save are gated independently of each other and of mHomeWorkTask.
     */
    protected SaveDirectHomeWorkTask mSaveDirectHomeWorkTask;
    protected SaveHomeWorkTask   mSaveHomeWorkTask;
    /**
     * Shared by the five HomeWorkTask launchers (modes 1, 2, 3, 18 and 21), with the same
     * one-at-a-time gating as mGetListDataTask.
     */
    protected HomeWorkTask       mHomeWorkTask;
    protected saveCheckListenExamHomeWorkRecord mExamHomeWorkRecord;

    /**
     * Empty here, so calling it starts no request unless a subclass overrides it; the same holds
     * for loadTestHomeWork below.
     */
    protected void loadHomeWork() {
    }

    protected void loadTestHomeWork() {
    }

    /**
     * Builds the seven-entry director query with getDirectParams and runs GetListDataTask with a
     * loading text, progress shown and cancelling turned off. The task calls
     * searchMiniDirectorWorks only when mActivityMode is 8, so the activity mode must already be
     * 8.
     */
    protected void loadDirect() {
        String[] pamras = getDirectParams();
        if (pamras != null && AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
            mGetListDataTask = new GetListDataTask(this, pamras);
            mGetListDataTask.setLoadingStr(this.getString(R.string.loading_homework));
            mGetListDataTask.setShowProgress(true);
            mGetListDataTask.setCancelAble(false);
            mGetListDataTask.execute();
        }
    }

    /**
     * Checks book, lesson and class in that order and toasts the first one missing. The book index
     * is only tested against -1; its id is not sent. The result is {classId, classType, lessonId,
     * orderBy, teacherId}, the order in which mode 2 of GetListDataTask passes the entries to
     * getHomeWorkByClassAndLessonForTeacher.
     */
    protected String[] getHomeWorkParams() {
        String[] ss = null;
        // orderBy stays "0" when no sort option is chosen. Otherwise it is the chosen index as
        // text, so picking the third entry (index 2) sends "2".
        String orderBy = "0";
        String teacherId = mTTApplication.getTeacherId();
        if (-1 != mBookCheckedItem) {
            if (mLessonCheckedItem != -1) {
                String lesssonId = mLessonResult.getLessonId(mLessonCheckedItem);
                if (mClassCheckedItem != -1) {
                    String classId = mClassResult.getClassId(mClassCheckedItem);
                    String classType = mClassResult.getClassType(mClassCheckedItem);

                    if (mOrderByCheckedItem != -1) {
                        orderBy = String.valueOf(mOrderByCheckedItem);
                    }

                    ss = new String[] {
                            classId, classType, lesssonId, orderBy, teacherId
                    };
                } else {
                    MiscUtil.toastShortShow(this, "请选择班级");
                }
            } else {
                MiscUtil.toastShortShow(this, "请选择课程");
            }
        } else {
            MiscUtil.toastShortShow(this, "请选择书本");
        }
        return ss;
    }

    /**
     * Validates type, class, exam book, exam paper and test time in that order, toasting the first
     * one missing. A full pass yields seven entries: school id, teacher id, class id, class type,
     * homework id, exam id and orderBy. This matches the argument order of mode 7's
     * getStudentListenExamScore.
     */
    protected String[] getTestHomeWorkParams() {
        String[] ss = null;
        String orderBy = "0";
        String teacherId = mTTApplication.getTeacherId();
        if (mTypeCheckedItem != -1) {
            if (mClassTestCheckedItem != -1) {
                String classId = mClassResult.getClassId(mClassTestCheckedItem);
                String classType = mClassResult.getClassType(mClassTestCheckedItem);

                if (-1 != mBookTestCheckedItem) {
                    if (mExamLessonCheckedItem != -1) {
                        // The exam paper id comes from mLesson4ExamResult at the chosen paper
                        // index. The homework id below comes from mTestTimeResult's getClassId at
                        // the chosen time index, not from the class list.
                        String ExamId = mLesson4ExamResult.getLessonId(mExamLessonCheckedItem);
                        if (mTestTimeCheckedItem != -1) {
                            String homeWorkId = mTestTimeResult
                                    .getClassId(mTestTimeCheckedItem);

                            if (mOrderByTestCheckedItem != -1) {
                                orderBy = String.valueOf(mOrderByTestCheckedItem);
                            }
                            // Storing both ids lets getSaveTestHomeworksParams, which has no such
                            // selections of its own, send the same homework and exam later. They
                            // are stored only after every check has passed.
                            TTApplication.sethomeWorkId(BaseListDataActivity.this, homeWorkId);
                            TTApplication.setExamId(BaseListDataActivity.this,ExamId);
                            ss = new String[] {
                                 mTTApplication.getSchoolBackupedData("id_") ,mTTApplication.getTeacherId(),   classId, classType, homeWorkId,
                                  ExamId, orderBy,
                            };
                        } else {
                            MiscUtil.toastShortShow(this, "请选择时间");
                        }
                    } else {
                        MiscUtil.toastShortShow(this, "请选择试卷");
                    }

                } else {
                    MiscUtil.toastShortShow(this, "请选择试卷书");
                }

            } else {
                MiscUtil.toastShortShow(this, "请选择班级");
            }
        } else {
            MiscUtil.toastShortShow(this, "请选择类型");
        }

        return ss;
    }

    /**
     * Only the class is required. The project id, order and which value come from TTApplication,
     * so they are whatever was last stored there. The seven entries line up with mode 8's
     * searchMiniDirectorWorks arguments.
     */
    protected String[] getDirectParams() {

        String teacherId = mTTApplication.getTeacherId();
        String[] ss = null;
        if (mClassCheckedItem != -1) {
            String classId = mClassResult.getClassId(mClassCheckedItem);
            String classType = mClassResult.getClassType(mClassCheckedItem);

            if (mOrderByCheckedItem != -1) {
                String orderBy = String.valueOf(mOrderByCheckedItem);
            }

            ss = new String[] {
                    mTTApplication.getSchoolBackupedData("id_"), mTTApplication.getTeacherId(), classId, classType,
                    TTApplication.getProId(this), TTApplication.getDirectOrder(this),TTApplication.getDirectWhich(this)
            };
        } else {
            MiscUtil.toastShortShow(this, "请选择班级");
        }
        return ss;
    }

    /**
     * Same launch pattern as loadDirect. GetListDataTask reaches getStudentLevelByDate only when
     * mActivityMode is 3.
     */
    protected void loadStageReport() {
        LogUtils.e("teacher", "loadStageReport >> ");

        String[] pamras = getStageReportParams();
        if (pamras != null && AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
            mGetListDataTask = new GetListDataTask(this, pamras);
            mGetListDataTask.setLoadingStr(this.getString(R.string.loading_stage_report));
            mGetListDataTask.setShowProgress(true);
            mGetListDataTask.setCancelAble(false);
            mGetListDataTask.execute();
        }
    }

    /**
     * Requires a class and both dates. It rejects a start later than the end when
     * DateUtil.compareDate returns a positive value; equal dates pass. On success it returns six
     * entries, in the order mode 3 passes them to getStudentLevelByDate.
     */
    protected String[] getStageReportParams() {
        String[] ss = null;

        if (mClassCheckedItem != -1) {
            String classId = mClassResult.getClassId(mClassCheckedItem);
            String classType = mClassResult.getClassType(mClassCheckedItem);

            if (mStartDate == null) {
                MiscUtil.toastShortShow(this, "请设置开始时间");
            } else if (mEndDate == null) {
                MiscUtil.toastShortShow(this, "请设置结束时间");
            } else if (DateUtil.compareDate(mStartDate, mEndDate) > 0) {
                MiscUtil.toastShortShow(this, "开始时间不能晚于结束时间");
            } else {
                // The times sent are the texts shown in mStartTime and mEndTime, not the
                // mStartDate and mEndDate values that were checked. Those views must be kept in
                // step with the date fields.
                String startTime = mStartTime.getText().toString();
                String endTime = mEndTime.getText().toString();

                // The last two entries are fixed literals, sent unchanged on every call.
                ss = new String[] {
                        classId, classType, startTime, endTime, "0", "200"
                };
            }
        } else {
            MiscUtil.toastShortShow(this, "请选择班级");
        }
        return ss;
    }

    protected void loadDynamics() {
        LogUtils.e("teacher", "loadDynamics >> ");

        String[] pamras = getDynamicsParams();
        if (pamras != null && AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
            mGetListDataTask = new GetListDataTask(this, pamras);
            mGetListDataTask.setLoadingStr(this.getString(R.string.loading_dynamics));
            mGetListDataTask.setShowProgress(true);
            mGetListDataTask.setCancelAble(false);
            mGetListDataTask.execute();
        }
    }

    /**
     * Splits the chosen classes into two comma lists by class type. Type "1", compared ignoring
     * case, goes to classIds; any other type goes to sClassIds. When mSearchTotal is set, every
     * index is taken whatever its checkbox says.
     */
    protected String[] getDynamicsParams() {
        String[] ss = null;

        StringBuilder classIds = new StringBuilder();
        StringBuilder sClassIds = new StringBuilder();

        // A null selection array gets the generic toast and a null return, so no request is made.
        if (mClassSelected == null) {
            MiscUtil.toastShortShow(this, "程序开了一个小差，请稍后重试！");
        } else {
            try {
                for (int i = 0; i < mClassSelected.length; i++) {
                    // Equivalent to mClassSelected[i] || mSearchTotal. Example: ids a, b, c with
                    // types 1, 2, 1, selection true, false, true and no total search build
                    // classIds "a,c," and leave sClassIds "".
                    if ((!mSearchTotal && mClassSelected[i]) || mSearchTotal) {
                        if (mClassResult.getClassType(i).equalsIgnoreCase("1")) {
                            classIds.append(mClassResult.getClassId(i)).append(",");
                        } else {
                            sClassIds.append(mClassResult.getClassId(i)).append(",");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception raised while reading class ids or types aborts the whole request
                // with the generic toast and a null return.
                MiscUtil.toastShortShow(this, "程序开了一个小差，请稍后重试！");
                return ss;
            }

            // Refuses only when both lists are empty. If just one is empty, it is sent as an empty
            // string.
            if (TextUtils.isEmpty(classIds.toString()) && TextUtils.isEmpty(sClassIds.toString())) {
                MiscUtil.toastShortShow(this, "请选择班级");
            } else {
                // Removes the trailing comma left by the loop, so "a,c," becomes "a,c". The
                // emptiness check keeps deleteCharAt from running on an empty builder.
                if (!TextUtils.isEmpty(classIds)) {
                    classIds.deleteCharAt(classIds.length() - 1);
                }
                if (!TextUtils.isEmpty(sClassIds)) {
                    sClassIds.deleteCharAt(sClassIds.length() - 1);
                }

                // Four entries, in the order mode 4 passes them to getMessageByClassIds; the last
                // two are fixed literals.
                ss = new String[] {
                        classIds.toString(), sClassIds.toString(), "0", "200"
                };
            }
        }
        return ss;
    }

    /**
     * Unlike the other loaders, the caller supplies the parameter array. Mode 5 reads only its
     * first two entries.
     */
    protected void loadVoices(String[] pamras) {
        LogUtils.e("teacher", "loadVoices >> ");

        if (pamras != null && AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
            mGetListDataTask = new GetListDataTask(this, pamras);
            mGetListDataTask.setLoadingStr(this.getString(R.string.loading_person_voice));
            mGetListDataTask.setShowProgress(true);
            mGetListDataTask.setCancelAble(false);
            mGetListDataTask.execute();
        }
    }

    protected void CollectionRecord(){
    }
    protected void CollectionRecordDirect(){
    }

    /**
     * Called after GetListDataTask and the HomeWorkTask list modes have stored their result field,
     * so an override can read the new data. It is empty here.
     */
    protected void onDataLoad() {
    }

    /**
     * Called only from GetListDataTask.onTaskFail. HomeWorkTask and the save tasks have empty
     * failure handlers, so their failures never reach this hook.
     */
    protected void onDataFail() {
    }

    /**
     * Runs one list request chosen by the value of mActivityMode when the task runs, so the mode
     * must be set before execute. The worker parses the body into the matching Result subclass,
     * and onTaskSuccess casts it back by the same mode into the matching field.
     */
    protected class GetListDataTask extends BaseAsyncTask {

        /**
         * The raw body is kept in a field so that onTaskSuccess can compare it for mode 8.
         */
        private String response;
        private String[] mParams;

        public GetListDataTask(Context context, String... params) {
            super(context);
            mParams = params;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            // Starts as httpUnknowError, which is what comes back when mActivityMode matches no
            // case, since no branch then replaces it.
            Result result = Result.httpUnknowError;
            try {
                if (mParams == null) {
                    // A null parameter array is turned into an IOException, so it ends in the same
                    // httpHostError as a failed request.
                    throw new IOException();
                }

                switch (mActivityMode) {
                    case 2:
                        response = mHttpRequestManager.getHomeWorkByClassAndLessonForTeacher(
                                mParams[0], mParams[1], mParams[2], mParams[3], mParams[4]);
                        // A null, empty or "{}" body counts as failure. The IOException falls to
                        // the generic catch and yields httpHostError instead of an empty result
                        // object; every case below repeats this check.
                        if (TextUtils.isEmpty(response) || response.equals("{}")) {
                            throw new IOException();
                        }
                        result = mGson.fromJson(response, HomeWorkResult.class);
                        break;
                    case 3:
                        response = mHttpRequestManager.getStudentLevelByDate(mParams[0], mParams[1],
                                mParams[2], mParams[3], mParams[4], mParams[5]);
                        if (TextUtils.isEmpty(response) || response.equals("{}")) {
                            throw new IOException();
                        }
                        result = mGson.fromJson(response, StageReportResult.class);
                        break;
                    case 4:
                        response = mHttpRequestManager.getMessageByClassIds(mParams[0], mParams[1],
                                mParams[2], mParams[3]);
                        if (TextUtils.isEmpty(response) || response.equals("{}")) {
                            throw new IOException();
                        }
                        result = mGson.fromJson(response, ClassDynamicsResult.class);
                        break;
                    case 5:
                        response = mHttpRequestManager.getPersonVoice(mParams[0], mParams[1]);
                        System.out.println("response>?>>>>>" + response);
                        if (TextUtils.isEmpty(response) || response.equals("{}")) {
                            throw new IOException();
                        }

                        result = mGson.fromJson(response, VoiceResult.class);
                        break;

                    case 7:
                        response = mHttpRequestManager.getStudentListenExamScore(mParams[0],
                                mParams[1], mParams[2], mParams[3], mParams[4], mParams[5],
                                mParams[6]);
                        if (TextUtils.isEmpty(response) || response.equals("{}")) {
                            throw new IOException();
                        }
                        result = mGson.fromJson(response, TestHomeWorkResult.class);
                        break;
                    case 8:
                        response = mHttpRequestManager.searchMiniDirectorWorks(mParams[0],
                                mParams[1], mParams[2], mParams[3], mParams[4], mParams[5],
                                mParams[6]);
                        if (TextUtils.isEmpty(response) || response.equals("{}")) {
                            throw new IOException();
                        }

                        result = mGson.fromJson(response, DirectResult.class);
                        System.out.println("getDirectForTeacher>>>>>" + response);
                        break;
                }

            } catch (ConnectTimeoutException e) {
                // Connection timeouts are reported on their own as httpTimeOutError. This catch
                // comes before the general one because ConnectTimeoutException is itself an
                // Exception.
                e.printStackTrace();
                result = Result.httpTimeOutError;
            } catch (Exception e) {
                e.printStackTrace();
                // Every other exception, including the IOExceptions thrown above and Gson parse
                // failures, becomes httpHostError.
                result = Result.httpHostError;
            }
            return result;
        }

        @Override
        protected void onTaskSuccess(Result result) {
            // Each cast assumes mActivityMode still holds the value it had in doInBackground, so
            // that the result object has the type named here.
            switch (mActivityMode) {
                case 2:
                    mHomeWorkResult = (HomeWorkResult) result;
                    // Saves the loaded homework's ischecked flag in TTApplication, under "check_"
                    // and this activity's mActivityName.
                    mTTApplication.putCheckBackupData("check_", mActivityName,mHomeWorkResult.getIschecked());
                    break;
                case 3:
                    mStageReportResult = (StageReportResult) result;
                    break;
                case 4:
                    mClassDynamicsResult = (ClassDynamicsResult) result;
                    break;
                case 5:
                    mVoiceResult = (VoiceResult) result;
                    break;
                case 7:
                    mTestHomeWorkResult = (TestHomeWorkResult) result;
                    break;
                case 8:
                    mDirectResult = (DirectResult) result;
                    mTTApplication.putCheckDirectBackupData("check_", mActivityName,mDirectResult.getIschecked());
                    // Compares the raw body as exact text with a single-quoted empty info list.
                    // Only that spelling triggers the no-record toast; the result is stored and
                    // onDataLoad runs either way.
                    if(response.equals("{\'info\':[]}")){
                        MiscUtil.toastShortShow(BaseListDataActivity.this,"该命题暂无完成记录.");
                    }

                    break;
                case 22:
                    mPropositionResult = (PropositionResult) result;
                    mTTApplication.putPropositionBackupData("check_", mActivityName,mPropositionResult.getIschecked());
                    break;
                default:
                    // Modes without a case return here, leaving mDataFitCondition untouched and
                    // skipping onDataLoad.
                    return;
            }
            // Set before onDataLoad, so an override already sees the flag as true.
            mDataFitCondition = true;
            onDataLoad();
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onTaskFail() {
            onDataFail();
        }
    }

    /**
     * Its mode is fixed when the task is built and does not depend on mActivityMode. Modes 0, 18
     * and 21 save an assignment and toast the reply. Modes 2 and 3 list test and director
     * assignments, and mode 1 or any other value lists ordinary homework. List modes store the
     * result and call onDataLoad.
     */
    protected class HomeWorkTask extends BaseAsyncTask {
        private int   mode;
        private String[] mParams;

        public HomeWorkTask(Context context, int mode, String... params) {
            super(context);
            this.mode = mode;
            mParams = params;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = Result.httpUnknowError;
            try {
                if (mParams == null) {
                    throw new IOException();
                }
                HttpRequestManager httpManager = HttpRequestManager.getInstance();
                System.out.println(mode+"<<<<mParams???>" + mParams);
                if (mode == 1) {
                    String response = httpManager.getHomeworks(mParams[0], mParams[1], mParams[2],
                            mParams[3]);
                    result = mGson.fromJson(response, AssignedHomeworkResult.class);
                } else if (mode == 0) {
                    String response = httpManager.saveHomework(mParams[0], mParams[1], mParams[2],
                            mParams[3], mParams[4].replace("\'", "’"));
                    result = mGson.fromJson(response, SaveHomeworkResult.class);
                }
                else if (mode == 2) {
                    String response = httpManager.queryListenExamHomeWorkList(mParams[0], mParams[1], mParams[2],mParams[3], mParams[4], mParams[5]);
                    // Every "@" in the body is replaced by a backslash followed by an apostrophe
                    // before Gson parses it.
                    response = response.replace("@","\\'");
                    result = mGson.fromJson(response, AssignedTestHomeworkResult.class);
                } else if (mode == 3) {
                    String response = httpManager.showPropositionForTeacher(mParams[0], mParams[1], mParams[2],mParams[3], mParams[4], mParams[5]);
                    result = mGson.fromJson(response, AssignedDirectHomeworkResult.class);
                }
                else if (mode == 18) {
                    // The exam item list (index 3) and the remark (index 6) get the same
                    // apostrophe swap. The other five entries pass unchanged.
                    String response = httpManager.saveListenExamHomeWork(mParams[0], mParams[1], mParams[2], mParams[3].replace("\'", "’"),
                            mParams[4], mParams[5], mParams[6].replace("\'", "’"));
                    result = mGson.fromJson(response, SaveHomeworkResult.class);
                    System.out.println("MODE_ASSIGN_TEST_HOMEWORK$saveListenExamHomeWork$$$>>" + response);
                }else if (mode == 21) {
                    String response = httpManager.saveDirectorProposition(mParams[0], mParams[1], mParams[2],mParams[3], mParams[4], mParams[5]);
                    result = mGson.fromJson(response, SaveDirectHWResult.class);
                    System.out.println("MODE_ASSIGN_DIRECT_HOMEWORK$$$$>>" + response);
                }else {
                    // Mode 1 and any mode not listed above fall through to the same getHomeworks
                    // call, so an unexpected mode still lists ordinary homework.
                    String response = httpManager.getHomeworks(mParams[0], mParams[1], mParams[2],
                            mParams[3]);
                    result = mGson.fromJson(response, AssignedHomeworkResult.class);
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                result = Result.httpTimeOutError;
            } catch (Exception e) {
                e.printStackTrace();
                result = Result.httpHostError;
            }
            return result;
        }

        @Override
        protected void onTaskSuccess(Result result) {
            // The save modes (0, 18, 21) only toast the server's message and never call
            // onDataLoad. Only the list modes refresh data.
            if (mode == 0) {
                SaveHomeworkResult saveHomeworkResult = (SaveHomeworkResult) result;
                MiscUtil.toastShortShow(BaseListDataActivity.this, saveHomeworkResult.getMesssage());
            } else if (mode == 2) {
                mAssignedTestHomeworkResult = (AssignedTestHomeworkResult) result;
                onDataLoad();
            } else if (mode == 3) {
                mAssignedDirectHomeworkResult = (AssignedDirectHomeworkResult) result;
                onDataLoad();
                System.out.println("MODE_GET_HOMEWORKS_DIRECT>###########>>");
            }else if (mode == 18) {
                SaveHomeworkResult saveHomeworkResult = (SaveHomeworkResult) result;
                MiscUtil.toastShortShow(BaseListDataActivity.this, saveHomeworkResult.getMesssage());
            } else if (mode == 21) {
                SaveDirectHWResult saveHomeworkResult = (SaveDirectHWResult) result;
                System.out.println("MsaveHomeworkResult.getMesssage()########>>"+saveHomeworkResult.getMesssage());
                MiscUtil.toastShortShow(BaseListDataActivity.this, saveHomeworkResult.getMesssage());
            } else {
                // Reached by mode 1 and by every mode not handled above, matching the worker's
                // fallback branch, which parsed an AssignedHomeworkResult.
                mAssignedHomeworkResult = (AssignedHomeworkResult) result;
                onDataLoad();
            }

        }

        @Override
        protected void onTaskFinished() {
        }

        /**
         * Empty, so a failed listing or assignment does not reach onDataFail.
         */
        @Override
        protected void onTaskFail() {
        }
    }

    /**
     * Posts a listen-exam check record. It expects the nine entries built by
     * getSaveTestHomeworksParams, with the caller's sn last at index 8, and toasts the reply's
     * message on success.
     */
    protected class saveCheckListenExamHomeWorkRecord extends BaseAsyncTask {
        private String[] mParams;

        public saveCheckListenExamHomeWorkRecord(Context context, String... params) {
            super(context);
            mParams = params;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = Result.httpUnknowError;
            try {
                if (mParams == null) {
                    throw new IOException();
                }
                HttpRequestManager httpManager = HttpRequestManager.getInstance();
                String response = httpManager.saveCheckListenExamHomeWorkRecord(mParams[0], mParams[1], mParams[2],mParams[3], mParams[4], mParams[5], mParams[6], mParams[7], mParams[8]);
                        // Any exception, including a short array or a parse failure, becomes
                        // httpHostError; a timeout becomes httpTimeOutError.
                        result = mGson.fromJson(response, SaveTestHWResult.class);
                System.out.println("savecheckRecordNew>>>@>?"+response);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                result = Result.httpTimeOutError;
            } catch (Exception e) {
                e.printStackTrace();
                result = Result.httpHostError;
            }
            return result;
        }

        @Override
        protected void onTaskSuccess(Result result) {
            SaveTestHWResult SaveResult = (SaveTestHWResult) result;
            MiscUtil.toastShortShow(BaseListDataActivity.this, SaveResult.getMesssage());
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onTaskFail() {
        }
    }

    /**
     * Posts a homework marking record with the five entries from getSaveHomeworksParams through
     * savecheckRecord, and toasts the message of the parsed SaveHWResult.
     */
    protected class SaveHomeWorkTask extends BaseAsyncTask {
        private String[] mParams;

        public SaveHomeWorkTask(Context context, String... params) {
            super(context);
            mParams = params;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = Result.httpUnknowError;
            try {
                if (mParams == null) {
                    throw new IOException();
                }
                HttpRequestManager httpManager = HttpRequestManager.getInstance();
                String response = httpManager.savecheckRecord(mParams[0], mParams[1], mParams[2],mParams[3], mParams[4]);
                result = mGson.fromJson(response, SaveHWResult.class);
                System.out.println("savecheckRecordNew>>>>?"+response);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                result = Result.httpTimeOutError;
            } catch (Exception e) {
                e.printStackTrace();
                result = Result.httpHostError;
            }
            return result;
        }

        @Override
        protected void onTaskSuccess(Result result) {
            SaveHWResult SaveResult = (SaveHWResult) result;
            MiscUtil.toastShortShow(BaseListDataActivity.this, SaveResult.getMesssage());
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onTaskFail() {
        }
    }

    /**
     * Posts director-work marks through markingMiniDirectorWorks using the four entries from
     * getSaveDirectHomeworksParams. The reply is parsed as SaveHWResult, the same type as the
     * homework save.
     */
    protected class SaveDirectHomeWorkTask extends BaseAsyncTask {
        private String[] mParams;

        public SaveDirectHomeWorkTask(Context context, String... params) {
            super(context);
            mParams = params;
        }

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = Result.httpUnknowError;
            try {
                if (mParams == null) {
                    throw new IOException();
                }
                HttpRequestManager httpManager = HttpRequestManager.getInstance();
                String response = httpManager.markingMiniDirectorWorks(mParams[0], mParams[1], mParams[2],mParams[3]);
                result = mGson.fromJson(response, SaveHWResult.class);
                System.out.println("savecheckRecordNew>>>>?"+response);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                result = Result.httpTimeOutError;
            } catch (Exception e) {
                e.printStackTrace();
                result = Result.httpHostError;
            }
            return result;
        }

        @Override
        protected void onTaskSuccess(Result result) {
            SaveHWResult SaveResult = (SaveHWResult) result;
            MiscUtil.toastShortShow(BaseListDataActivity.this, SaveResult.getMesssage());
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onTaskFail() {
        }
    }




    /** ----------------布置作业------------------- */
    
    protected void getAssignedHomeworks() {
        // Lists assigned homework with mode 1, using the four entries from
        // getAssignedHomeworksParams.
        LogUtils.e("teacher", "getHomeworks >> ");

        String[] params = getAssignedHomeworksParams();
        if (params != null && AsyncTaskUtil.isAsyncTaskFinished(mHomeWorkTask)) {
            mHomeWorkTask = new HomeWorkTask(this, 1, params);
            mHomeWorkTask.setLoadingStr("获取作业记录中...");
            mHomeWorkTask.setShowProgress(true);
            mHomeWorkTask.setCancelAble(false);
            mHomeWorkTask.execute();
        }
    }

    protected void getAssignedDirectHomeworks() {
        String[] params = getAssignedDirectHomeworksParams();
        // Same gating as the other launchers, written as an early return: no class chosen or a
        // running HomeWorkTask means nothing is sent.
        if (params == null || !AsyncTaskUtil.isAsyncTaskFinished(mHomeWorkTask)) {
            return;
        }
        // Mode 3 makes the task call showPropositionForTeacher and store an
        // AssignedDirectHomeworkResult.
        mHomeWorkTask = new HomeWorkTask(this, 3, params);
        mHomeWorkTask.setLoadingStr("获取小导演记录中...");
        mHomeWorkTask.setShowProgress(true);
        mHomeWorkTask.setCancelAble(false);
        mHomeWorkTask.execute();
    }

    protected void getAssignedHomeworks4Exam() {
        String[] params = getAssignedHomeworks4ExamParams();
        if (params != null && AsyncTaskUtil.isAsyncTaskFinished(mHomeWorkTask)) {
            // Mode 2 sends the six entries to queryListenExamHomeWorkList and stores an
            // AssignedTestHomeworkResult.
            mHomeWorkTask = new HomeWorkTask(this, 2, params);
            mHomeWorkTask.setLoadingStr("获取测试记录中...");
            mHomeWorkTask.setShowProgress(true);
            mHomeWorkTask.setCancelAble(false);
            mHomeWorkTask.execute();
        }
    }

    protected void saveCheckRecord(String sn) {
        LogUtils.e("teacher", "saveCheckRecord >> ");

        // The sn argument becomes the last of the five entries, which savecheckRecord receives as
        // its fifth argument.
        String[] params = getSaveHomeworksParams(sn);
        if (params != null && AsyncTaskUtil.isAsyncTaskFinished(mSaveHomeWorkTask)) {
            mSaveHomeWorkTask = new SaveHomeWorkTask(this, params);
            mSaveHomeWorkTask.setLoadingStr("数据提交中...");
            mSaveHomeWorkTask.setShowProgress(true);
            mSaveHomeWorkTask.setCancelAble(false);
            mSaveHomeWorkTask.execute();
        }
    }
    //听说作业


    protected void saveCheckListenExamHomeWorkRecord(String sn) {
        // Uses its own task field, mExamHomeWorkRecord, so it is not blocked by a running homework
        // or director save.
        String[] params = getSaveTestHomeworksParams(sn);
        if (params != null && AsyncTaskUtil.isAsyncTaskFinished(mExamHomeWorkRecord)) {
            mExamHomeWorkRecord = new saveCheckListenExamHomeWorkRecord(this, params);
            mExamHomeWorkRecord.setLoadingStr("数据提交中...");
            mExamHomeWorkRecord.setShowProgress(true);
            mExamHomeWorkRecord.setCancelAble(false);
            mExamHomeWorkRecord.execute();
        }
    }

    protected void saveCheckDirectHomeWorkRecord(String sn) {
        // The sn argument becomes the fourth entry, after the joined work ids.
        String[] params = getSaveDirectHomeworksParams(sn);
        if (params != null && AsyncTaskUtil.isAsyncTaskFinished(mSaveDirectHomeWorkTask)) {
            mSaveDirectHomeWorkTask = new SaveDirectHomeWorkTask(this, params);
            mSaveDirectHomeWorkTask.setLoadingStr("数据提交中...");
            mSaveDirectHomeWorkTask.setShowProgress(true);
            mSaveDirectHomeWorkTask.setCancelAble(false);
            mSaveDirectHomeWorkTask.execute();
        }
    }

    /**
     * Uses the class from the assign-record spinner and returns user id, class id, class type and
     * end date. The end date is "" when no date was picked, so the request is still sent, just
     * without an end date.
     */
    protected String[] getAssignedHomeworksParams() {
        String[] ss;
        String classid, classtype, enddate;
        if (this.mClassAssignHWRCheckedItem == -1) {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        } else {
            classid = mClassResult.getClassId(mClassAssignHWRCheckedItem);
            classtype = mClassResult.getClassType(mClassAssignHWRCheckedItem);
            enddate = mEndDate_assignhwr == null ? "" : mEndTime_assignhwr.getText().toString();
            ss = new String[] { mTTApplication.getUserInfo("user_id"), classid, classtype, enddate };
        }
        
        return ss;    
    }

    protected String[] getAssignedHomeworks4ExamParams() {
        StringBuilder classId_types = new StringBuilder();
        int cCount = 0;
        if (mClassSelected != null) {
            for (int i = 0; i < mClassSelected.length; i++) {
                if (mClassSelected[i]) {
                    classId_types.append(mClassResult.getClassId(i).concat("_")
                            .concat(mClassResult.getClassType(i)));

                    if (i != mClassSelected.length - 1) {
                        classId_types.append(",");
                    }
                    cCount++;
                }
            }
        }
        String[] ss;
        String classid, classtype, enddate;
        if (this.mClassAssignHWRCheckedItem == -1) {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        } else {
            // Only the single class chosen in the assign-record spinner feeds the request. The
            // sixth entry is the type id stored in TTApplication.
            classid = mClassResult.getClassId(mClassAssignHWRCheckedItem);
            classtype = mClassResult.getClassType(mClassAssignHWRCheckedItem);
            enddate = mEndDate_assignhwr == null ? "" : mEndTime_assignhwr.getText().toString();

            ss = new String[] { mTTApplication.getSchoolBackupedData("id_"), mTTApplication.getUserInfo("user_id"), classid, classtype, enddate, TTApplication.getTypeId(this)};
        }

        return ss;
    }

    protected String[] getAssignedDirectHomeworksParams() {
        String[] ss;
        String enddate;
        if (this.mClassAssignHWRCheckedItem == -1) {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        } else {
            // Also overwrites the orgId and orgType fields. The sixth entry is the fixed literal
            // "30".
            orgId = mClassResult.getClassId(mClassAssignHWRCheckedItem);
            orgType = mClassResult.getClassType(mClassAssignHWRCheckedItem);
            enddate = mEndDate_assignhwr == null ? "" : mEndTime_assignhwr.getText().toString();

            ss = new String[] { mTTApplication.getSchoolBackupedData("id_"), mTTApplication.getUserInfo("user_id"), orgId, orgType, enddate,"30"};
        }

        return ss;
    }

    /**
     * Checks class, then lesson. orgId and orgType are written before the lesson check, so they
     * change even when a missing lesson makes this return null.
     */
    protected String[] getSaveHomeworksParams(String sn) {
        String[] ss = null;

        if (mClassCheckedItem != -1) {
            orgId = mClassResult.getClassId(mClassCheckedItem);
            orgType = mClassResult.getClassType(mClassCheckedItem);

            if (mLessonCheckedItem != -1) {
                lessonId = mLessonResult.getLessonId(mLessonCheckedItem);
                // The caller's sn is last, giving savecheckRecord teacher id, class id, class
                // type, lesson id and sn.
                ss = new String[] { mTTApplication.getTeacherId(), orgId, orgType, lessonId, sn };


            } else {
                MiscUtil.toastShortShow(this, "请选择书以及课程");
            }
        } else {
            MiscUtil.toastShortShow(this, "请选择班级");
        }

        return ss;
    }

    protected String[] getSaveDirectHomeworksParams(String sn) {
        String[] ss;
        if (mClassCheckedItem != -1) {
            orgId = mClassResult.getClassId(mClassCheckedItem);
            orgType = mClassResult.getClassType(mClassCheckedItem);

            StringBuilder workIds = new StringBuilder();
            int cCount = 0;
            if (mDirectResult != null) {
                // Joins the id of every entry in the loaded list, putting a comma after each index
                // but the last. Three entries with ids 5, 6 and 7 give "5,6,7".
                for (int i = 0; i < mDirectResult.getInfo().size(); i++) {
                        workIds.append(mDirectResult.getDId(i));

                        if (i != mDirectResult.getInfo().size() - 1) {
                            workIds.append(",");
                        }
                        cCount++;
                }
            }
            System.out.println((mDirectResult == null ? 0 : mDirectResult.getInfo().size())+"<<work@@@Ids.toString():"+workIds.toString()+"sn："+sn);
            // Sent even when workIds is empty, for example when no director list has been loaded;
            // only the class choice is checked.
            ss = new String[] { mTTApplication.getSchoolBackupedData("id_"), mTTApplication.getTeacherId(), workIds.toString(), sn};
        } else {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        }

        return ss;
    }

    /**
     * The homework and exam ids are read from TTApplication, where getTestHomeWorkParams left
     * them. "examName" and "10" are fixed literals sent as they stand, and sn is the ninth entry.
     */
    protected String[] getSaveTestHomeworksParams(String sn) {
        String[] ss;

        if (mClassTestCheckedItem != -1) {
            orgId = mClassResult.getClassId(mClassTestCheckedItem);
            orgType = mClassResult.getClassType(mClassTestCheckedItem);
             ss = new String[] {
                    mTTApplication.getSchoolBackupedData("id_"), mTTApplication.getTeacherId(), orgId, orgType,TTApplication.gethomeWorkId(this), TTApplication.getExamId(BaseListDataActivity.this),
                    "examName", "10", sn
            };
        } else {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        }

        return ss;
    }
    
    /**
     * Mode 18 sends the seven entries from getAssignTestHomeworkParams to saveListenExamHomeWork,
     * with the apostrophe swap on the exam items and the remark.
     */
    protected void assignTestHomework() {
        String[] params = getAssignTestHomeworkParams();
        if (params != null && AsyncTaskUtil.isAsyncTaskFinished(mHomeWorkTask)) {
            mHomeWorkTask = new HomeWorkTask(this, 18, params);
            mHomeWorkTask.setLoadingStr("保存测试作业中...");
            mHomeWorkTask.setShowProgress(true);
            mHomeWorkTask.setCancelAble(false);
            mHomeWorkTask.execute();
        }
    }

    /**
     * Mode 21 sends the six entries from getAssignDirectHomeworkParams to saveDirectorProposition
     * and toasts the reply's message.
     */
    protected void assignDirectHomework() {
        String[] params = getAssignDirectHomeworkParams();
        if (params == null || !AsyncTaskUtil.isAsyncTaskFinished(mHomeWorkTask)) {
            return;
        }
        mHomeWorkTask = new HomeWorkTask(this, 21, params);
        mHomeWorkTask.setLoadingStr("布置小导演中...");
        mHomeWorkTask.setShowProgress(true);
        mHomeWorkTask.setCancelAble(false);
        mHomeWorkTask.execute();
    }

    /**
     * Builds comma lists of "classId_classType" and "bookId_lessonId" from the checkbox arrays.
     * For example, classes 11 (type 1) and 12 (type 2) with lessons 3 and 4 of book 7 give
     * "11_1,12_2" and "7_3,7_4". Expects mClassSelected and mLessonSelected to be set, as neither
     * is checked for null.
     */
    protected String[] getAssignHomeworkParams(String sign) {
        String[] ss;
        StringBuilder classId_types = new StringBuilder();
        StringBuilder bookid_lessonids = new StringBuilder();
        int cCount = 0;
        int lCount = 0;

        for (int i = 0; i < mClassSelected.length; i++) {
            if (mClassSelected[i]) {
                // The separator goes before every item except the first, so no trailing comma
                // needs trimming.
                if (cCount > 0) {
                    classId_types.append(",");
                }
                classId_types.append(mClassResult.getClassId(i).concat("_")
                        .concat(mClassResult.getClassType(i)));

                cCount++;
            }
        }

        if (cCount == 0) {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        } else {
            System.out.println("mBookCheckedItem:"+mBookCheckedItem+"择:");
                    if (mBookCheckedItem != -1) {
                        String bookId = mBookResult.getBookId(mBookCheckedItem);

                        // Positions in mLessonSelected line up with the entries of mLessonResult,
                        // so index j picks lesson j's id.
                        for (int j = 0; j < mLessonSelected.length; j++) {
                            if (mLessonSelected[j]) {
                                if (lCount > 0) {
                                    bookid_lessonids.append(",");
                                }
                                bookid_lessonids.append(bookId.concat("_").concat(
                                        mLessonResult.getLessonId(j)));

                                lCount++;
                            }
                        }

                        if (lCount == 0) {
                            MiscUtil.toastShortShow(this, "请选择课程");
                            ss = null;
                        } else {
                            if (mEndDate == null) {
                                MiscUtil.toastShortShow(this, "请设置截止时间");
                                ss = null;
                            } else {
                                String endTime = mEndTime.getText().toString();
                                String remark = mRemarkeEditText.getText().toString();
                                // An empty remark moves focus to the box but does not block the
                                // request. A fixed default remark is sent in its place.
                                if (TextUtils.isEmpty(remark)) {
                                    mRemarkeEditText.requestFocus();
                                    // Six entries: user id, class list, book-lesson list, end
                                    // time, remark and the caller's sign.
                                    ss = new String[] { mTTApplication.getUserInfo("user_id"),classId_types.toString(), bookid_lessonids.toString(), endTime,"回家听读2遍", sign };
                                } else {
                                    ss = new String[] { mTTApplication.getUserInfo("user_id"),classId_types.toString(), bookid_lessonids.toString(), endTime,remark, sign };
                                }
                            }
                        }
                    } else {
                        MiscUtil.toastShortShow(this, "请选择书籍");
                        ss = null;
                    }
        }

        return ss;
    }

    protected String[] getAssignTestHomeworkParams() {
        String[] ss;
        StringBuilder classId_types = new StringBuilder();
        StringBuilder ebookid_examids = new StringBuilder();
        int cCount = 0;
        int lCount = 0;

        // Same class list format as getAssignHomeworkParams, "classId_classType" joined by commas.
        for (int i = 0; i < mClassSelected.length; i++) {
            if (mClassSelected[i]) {
                if (cCount > 0) {
                    classId_types.append(",");
                }
                classId_types.append(mClassResult.getClassId(i).concat("_")
                        .concat(mClassResult.getClassType(i)));

                cCount++;
            }
        }

        if (cCount == 0) {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        } else {
            if (mBookCheckedItem != -1) {
                // This book id is used only as the key into mExamLessonNamesMap to look up paper
                // names; it is not sent.
                String bookId = mTestResult.getBookId(mBookCheckedItem);

                if (mEndDate == null) {
                    MiscUtil.toastShortShow(this, "请设置截止时间");
                    ss = null;
                } else {
                    String endTime = mEndTime.getText().toString();

                    // 每项为 试卷id#@试卷名，项之间以 #& 分隔
                    for (int j = 0; j < mExamLessonSelected.length; j++) {
                        if (mExamLessonSelected[j]) {
                            if (lCount > 0) {
                                ebookid_examids.append("#&");
                            }
                            // Each item is "paperId#@paperName", so two papers give "e1#@Unit
                            // 1#&e2#@Unit 2". The map must hold, for bookId, a names array whose
                            // positions match mExamLessonSelected.
                            ebookid_examids.append(mLesson4ExamResult.getLessonId(j)+"#@"+mExamLessonNamesMap.get(bookId)[j]);

                            lCount++;
                        }
                    }

                    if (lCount == 0) {
                        MiscUtil.toastShortShow(this, "请选择课程");
                        ss = null;
                    } else {
                        String remark = mRemarkeEditText.getText().toString();
                        if (TextUtils.isEmpty(remark)) {
                            mRemarkeEditText.requestFocus();
                            // Seven entries: school id, user id, type id, exam items, class list,
                            // end time and remark, which is the order mode 18 passes to
                            // saveListenExamHomeWork.
                            ss = new String[] {
                                    mTTApplication.getSchoolBackupedData("id_"),mTTApplication.getUserInfo("user_id"),TTApplication.getTypeId(this),
                                    ebookid_examids.toString(), classId_types.toString(), endTime,"认真听和答该试卷." };
                        } else {
                            ss = new String[] {
                                    mTTApplication.getSchoolBackupedData("id_"),mTTApplication.getUserInfo("user_id") ,TTApplication.getTypeId(this),
                                    ebookid_examids.toString(), classId_types.toString(), endTime,remark };
                        }
                    }
                }
            } else {
                MiscUtil.toastShortShow(this, "请选择书籍");
                ss = null;
            }
        }

        return ss;
    }

    /**
     * Only classes and an end date are checked. Unlike the other assign builders, classes are sent
     * as bare ids without their type.
     */
    protected String[] getAssignDirectHomeworkParams() {
        
        String[] ss;
        StringBuilder classId_types = new StringBuilder();
        StringBuilder ebookid_examids = new StringBuilder();
        int cCount = 0;

        for (int i = 0; i < mClassSelected.length; i++) {
            if (mClassSelected[i]) {
                if (cCount > 0) {
                    classId_types.append(",");
                }
                classId_types.append(mClassResult.getClassId(i));

                cCount++;
            }
        }

        if (cCount == 0) {
            MiscUtil.toastShortShow(this, "请选择班级");
            ss = null;
        } else {
                if (mEndDate == null) {
                    MiscUtil.toastShortShow(this, "请设置截止时间");
                    ss = null;
                } else {
                    String endTime = mEndTime.getText().toString();

                        String remark = mRemarkeEditText.getText().toString();
                        if (TextUtils.isEmpty(remark)) {
                            mRemarkeEditText.requestFocus();
                            // The fourth entry is always an empty string. The six entries follow
                            // the argument order of mode 21's saveDirectorProposition, with the
                            // remark fifth and the end time last.
                            ss = new String[] {
                                    mTTApplication.getSchoolBackupedData("id_"),mTTApplication.getUserInfo("user_id") ,
                                    classId_types.toString(), "", "请输入命题.", endTime};
                        } else {
                            ss = new String[] {
                                    mTTApplication.getSchoolBackupedData("id_"),mTTApplication.getUserInfo("user_id") ,
                                    classId_types.toString(), "", remark, endTime};
                        }
                }
        }

        return ss;
    
    }
}
