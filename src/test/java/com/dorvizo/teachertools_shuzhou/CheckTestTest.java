/*
 * Checks a test and reads answer cards through Robolectric's camera against a SchoolServer proxy.
 * The choreographer stays paused, so frames and the scanner's timer advance only as waitFor moves
 * the main looper's clock 20 ms a round. searchTest fills the choosers and searches. openScanner
 * raises the scanner's surface so it opens the camera. frame and scan feed preview bytes that
 * begin with a text, and submit confirms a result. The tests cover listing, review, saving and
 * restoring, a scan and a time-out, grading, a card from outside the class, an offline batch, and
 * the saved records.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.offline.TestHomeWorkCollectionActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.CheckTestActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.TestHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkReport;
import com.dorvizo.teachertools_shuzhou.common.database.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import renreno.answercardreader.activities.ScanResultActivity;
import renreno.answercardreader.activities.ScanningModeActivity;
import schoolserver.SchoolData;
import schoolserver.SchoolServer;

/** Checking a test, reading its answer cards with the camera, and the saved test records. */
@RunWith(RobolectricTestRunner.class)
public class CheckTestTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
        StartTest.grantStorage();
        // The scanner's line asks for a layout on every timer tick. Robolectric, running frames whenever the main
        // thread idles, would move its clock minutes ahead at once; paused, frames run as the waits move the clock.
        ShadowChoreographer.setPaused(true);
        Host.loggedIn("张伟");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Like Host.waitFor, with the main thread's clock moving 20 ms a round. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15-second limit is wall-clock time, while each round moves the looper's own clock 20
        // ms whatever time really passes. The 10 ms sleep gives other threads, such as server
        // replies, room to run between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Lets every progress dialog (a request or a loading task under way) close. */
    static void settle() throws Exception {
        waitFor(() -> {
            // Every dialog shown so far is checked, not only the latest, because a search opens
            // two progress dialogs and either may still be up.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** Taps a picker and chooses a row of the list it opens. */
    static void pick(Activity a, int pickerId, int row) throws Exception {
        a.findViewById(pickerId).performClick();
        settle();
        // The settle after the click lets the chooser's data load before it is read. The settle
        // after clickOnItem waits for any request the choice starts.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        shadowOf(chooser).clickOnItem(row);
        settle();
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_homework);
    }

    static TestHomeWorkReport row(Activity a, String name) {
        ListView lv = list(a);
        // Skips items that are not reports, such as a footer, and fails with the name when no row
        // matches.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof TestHomeWorkReport && name.equals(((TestHomeWorkReport) o).getName())) {
                return (TestHomeWorkReport) o;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The test screen as the host starts it, with a listening test of class 三年级(1)班 searched. */
    static CheckTestActivity searchTest() throws Exception {
        CheckTestActivity check = Host.start(CheckTestActivity.class, null);
        settle();
        // The picks run in this order because a later chooser's list loads only after the earlier
        // choice; the test times, for example, come after the lesson.
        pick(check, R.id.test_type, 0); // 听力测试
        pick(check, R.id.tv_spinner_classes_test, 0); // 三年级(1)班
        pick(check, R.id.tv_spinner_tests_check, 0); // 三年级英语听力测试卷
        pick(check, R.id.tv_spinner_lessons_exam_find, 0); // Unit 1 听力测试, then the times load
        pick(check, R.id.test_time, 0);
        pick(check, R.id.tv_spinner_orderby_test, 2); // 按听写成绩排序
        check.findViewById(R.id.btn_search).performClick();
        settle();
        return check;
    }

    /** Opens the scanner from a screen's scan button, and its camera as the surface comes up. */
    static ScanningModeActivity openScanner(Activity from, int scanButton) throws Exception {
        from.findViewById(scanButton).performClick();
        ScanningModeActivity scanner = (ScanningModeActivity) Host.next(from);
        SurfaceView sv = scanner.findViewById(R.id.sv);
        ((ShadowSurfaceView) shadowOf(sv)).getFakeSurfaceHolder().emitSurfaceChanged(17, 480, 640);
        settle();
        return scanner;
    }

    static Camera camera(ScanningModeActivity scanner) throws Exception {
        // Reads the scanner's private cameraManager field, then that object's camera field, by
        // reflection, so the test drives the same Camera the screen holds.
        Field f = ScanningModeActivity.class.getDeclaredField("cameraManager");
        f.setAccessible(true);
        Object manager = f.get(scanner);
        Field c = manager.getClass().getDeclaredField("camera");
        c.setAccessible(true);
        return (Camera) c.get(manager);
    }

    /** One preview frame; its grey plane starts with text (none: an empty frame). */
    static void frame(ScanningModeActivity scanner, String text) throws Exception {
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds width × height grey bytes plus half as many colour bytes; a 640 ×
        // 480 preview gives 307200 + 153600 = 460800. The text is copied to the start, and every
        // other byte stays zero.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, nv21, 0, t.length);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Shows a card to the camera and returns the result screen it opens. */
    static ScanResultActivity scan(ScanningModeActivity scanner, String card) throws Exception {
        // The card is written as CARD:, the card text and a zero byte. The wait ends once the
        // scanner has started a screen, and the scanner must be finishing by then.
        frame(scanner, "CARD:" + card + "\0");
        waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        assertTrue(scanner.isFinishing());
        ScanResultActivity result = (ScanResultActivity) Host.next(scanner);
        settle();
        return result;
    }

    static void submit(ScanResultActivity result) throws Exception {
        result.findViewById(R.id.submit_btn).performClick();
        // Submit opens a confirm dialog, and its right_tView is clicked to confirm; settle then
        // waits for the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tView).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkTestListsScoresReviewsSavesAndRestores() throws Exception {
        CheckTestActivity check = searchTest();
        // The adapter counts footer views too, so they are subtracted to leave the three student
        // rows.
        assertEquals(3, list(check).getAdapter().getCount() - list(check).getFooterViewsCount());
        assertEquals("刘思雨", ((TestHomeWorkReport) list(check).getAdapter().getItem(0)).getName());
        assertTrue(text(check, R.id.tv_totalinfo).startsWith("共3人，跟读平均分数85分"));
        assertTrue(check.findViewById(R.id.btn_scarn).isEnabled()); // the paper has a card

        // a search sends one request for the list and one for the card, each with its progress dialog
        int shown = ShadowDialog.getShownDialogs().size();
        check.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(2, ShadowDialog.getShownDialogs().size() - shown);

        // review: the remark dialog once per load
        check.findViewById(R.id.checkTestHW).performClick();
        AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) remark.findViewById(R.id.activation_sn)).setText("听力有进步");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.data().list("examChecks").size());
        assertEquals("7001", SchoolData.str(server.data().list("examChecks").get(0), "homeworkId"));
        assertEquals("听力有进步", SchoolData.str(server.data().list("examChecks").get(0), "content"));
        // The second tap must open no dialog, so the count of shown dialogs stays the same.
        shown = ShadowDialog.getShownDialogs().size();
        check.findViewById(R.id.checkTestHW).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // save
        check.findViewById(R.id.btn_collection).performClick();
        assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestHomeWorkCollectionDao.getInstance()
                .getCollections(TTApplication.getInstance().getSQLiteDatabase()).size());

        // reopening restores the choices and loads the list
        CheckTestActivity again = Host.start(CheckTestActivity.class, null);
        settle();
        assertEquals("三年级(1)班", text(again, R.id.tv_spinner_classes_test));
        assertEquals("Unit 1 听力测试", text(again, R.id.tv_spinner_lessons_exam_find));
        assertEquals("按听写成绩排序", text(again, R.id.tv_spinner_orderby_test));
        assertEquals("刘思雨", ((TestHomeWorkReport) list(again).getAdapter().getItem(0)).getName());
    }

    @Test
    public void scannerReadsACardAfterAnEmptyFrameAndGivesUpWithoutOne() throws Exception {
        CheckTestActivity check = searchTest();

        ScanningModeActivity scanner = openScanner(check, R.id.btn_scarn);
        assertEquals("当前班级：三年级(1)班", text(scanner, R.id.className_tView));
        Camera camera = camera(scanner);
        Camera.Parameters p = camera.getParameters();
        // Flash modes are added to the camera's parameters so setTorch, which returns early when
        // getSupportedFlashModes is null, goes on to switch the torch.
        p.set("flash-mode-values", "off,torch");
        camera.setParameters(p);
        View torch = scanner.findViewById(R.id.btn_take);
        // The torch button is driven with touch down and up rather than a click; each pair toggles
        // it, first to torch, then back to off.
        torch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        torch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("torch", camera.getParameters().getFlashMode());
        torch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        torch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("off", camera.getParameters().getFlashMode());

        // An empty frame holds no card. After a real pause and a settle, no screen has been
        // started.
        frame(scanner, ""); // no card in it
        settle();
        Thread.sleep(300);
        settle();
        assertEquals(null, shadowOf(scanner).peekNextStartedActivity());
        // time passes, frame after frame, with no card: the frames run whenever the main thread idles
        ShadowChoreographer.setPaused(false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowChoreographer.setPaused(true);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("识别失败，无法识别您的数据", shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the failure finishes the scanner, and a second one is opened from the same
        // check screen.
        assertTrue(scanner.isFinishing());

        ScanningModeActivity second = openScanner(check, R.id.btn_scarn);
        frame(second, "");
        Thread.sleep(300);
        ScanResultActivity result = scan(second, "2001:AB-D");
        assertEquals("学生编号：2001", text(result, R.id.userId_tView));
        // The result list has one entry for each answer; this card gives four.
        assertEquals(4, ((ListView) result.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // 2001 is in the class: no rescan dialog
    }

    @Test
    public void resultGradesUploadsAndScansTheNextCard() throws Exception {
        CheckTestActivity check = searchTest();
        ScanResultActivity result = scan(openScanner(check, R.id.btn_scarn), "2001:AB-D");
        // After submit the result shows the student's name and a score of 75. The submit button is
        // hidden, and the scan button now offers the next card.
        submit(result);
        assertEquals("姓名：王小明", text(result, R.id.userName_tView));
        assertEquals("得分：75.0分", text(result, R.id.userScore_tView));
        assertEquals(View.VISIBLE, result.findViewById(R.id.rightAnswers_tView).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.submit_btn).getVisibility());
        assertEquals("扫描下一张", text(result, R.id.scan_btn));

        // Scanning again from the result's own scan button finishes that result screen. The second
        // card scores 100.
        ScanResultActivity next = scan(openScanner(result, R.id.scan_btn), "2003:abcd");
        assertTrue(result.isFinishing());
        submit(next);
        assertEquals("得分：100.0分", text(next, R.id.userScore_tView));

        // A new search shows each uploaded score as the row's listening score text.
        check.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("100", row(check, "陈浩").getListen_score());
        assertEquals("75", row(check, "王小明").getListen_score());
        assertEquals(0, row(check, "王小明").getEnable());
    }

    @Test
    public void cardOfAStudentNotInTheClassOffersARescan() throws Exception {
        CheckTestActivity check = searchTest();
        // Card 2099 is not in the class. The rescan dialog's ok button finishes the result and
        // starts a new scanner.
        ScanResultActivity result = scan(openScanner(check, R.id.btn_scarn), "2099:ABCD");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("答题卡上的学生编号不在本班级中", ((TextView) dialog.findViewById(R.id.message_tView)).getText());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(result.isFinishing());
        assertTrue(Host.next(result) instanceof ScanningModeActivity);
    }

    @Test
    public void cardKeptOfflineUploadsInTheBatchOnTheNextLoad() throws Exception {
        CheckTestActivity check = searchTest();
        ScanResultActivity result = scan(openScanner(check, R.id.btn_scarn), "2001:AB-D");
        // The active network is removed through the shadow, so submit shows a toast and keeps the
        // card in the local database instead.
        ConnectivityManager cm = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(result);
        assertEquals("当前没有网络，无法提交", ShadowToast.getTextOfLatestToast());
        DBUtils db = DBUtils.getInstance(result);
        assertEquals(1, db.checkData("1001", 1).size());
        // With only A and B left of the four answers, the later upload scores 50 rather than the
        // 75 this card gave in the online test.
        db.getDB().execSQL("update score_table set stuAnswer = 'A,B,,'"); // the last two questions left empty

        // The saved network info is restored, and a new check screen then offers to upload the
        // kept card. Accepting uploads it and empties the local store.
        shadowOf(cm).setActiveNetworkInfo(network);
        CheckTestActivity again = Host.start(CheckTestActivity.class, null);
        settle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前有未上传的答题卡，现在是否要上传?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.checkData("1001", 1).size());
        again.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals("50", row(again, "王小明").getListen_score());
    }

    @Test
    public void testRecordsOpenTheSavedSearchReadOnly() throws Exception {
        CheckTestActivity check = searchTest();
        check.findViewById(R.id.btn_collection).performClick();

        // The records screen lists the one saved search. getChildAt(0) is non-null only because
        // the list has been laid out.
        TestHomeWorkCollectionActivity records = Host.start(TestHomeWorkCollectionActivity.class, null);
        settle();
        ListView lv = records.findViewById(R.id.lv_homework_collections);
        assertEquals(1, lv.getAdapter().getCount());
        View first = lv.getChildAt(0);
        assertNotNull(first);
        assertTrue(Host.texts(first).contains("三年级英语听力测试卷--Unit 1 听力测试"));
        first.performClick();
        Activity view = Host.next(records);
        assertTrue(view instanceof CheckTestActivity);
        settle();
        assertEquals(3, list(view).getAdapter().getCount() - list(view).getFooterViewsCount());
        // The screen opened from a record has no search button, yet it still loads the saved
        // search's three rows.
        assertEquals(null, view.findViewById(R.id.btn_search));
        assertTrue(text(view, R.id.tv_totalinfo).startsWith("共3人"));
    }
}
