/*
 * Exercises homework checking, voice playback, and the offline homework, voice and stage-report
 * records under Robolectric, with a SchoolServer started per test. setUp grants storage, mounts
 * external storage, makes every media file play for two seconds and clears the voice download
 * folder. It also logs in the main teacher account. The helpers share one flow: pick and pickAll
 * choose picker items, and search clicks search and waits for exactly one new homework call in
 * server.calls. run, idleFor and longPress move the main looper's clock so players and delayed
 * posts advance. playOf and listen give a PlayActivity with its voice loaded and a record of the
 * sentences shown.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.HomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.PlayActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.HomeWorkCollectionActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.StageReportCollectionActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.VoiceCollectionActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.CheckHomeWorkActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.CheckHomeWorkOffLineActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkReport;
import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceItem;
import com.dorvizo.teachertools_shuzhou.common.data.result.VoiceResult;
import com.dorvizo.teachertools_shuzhou.common.utils.VoiceDownloader;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/** Check homework, play and collect a student's voice, and the homework, voice and stage-report records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkCheckTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
        // Later checks look for downloaded voice files on disk, so storage is granted and reported
        // as mounted before any screen starts.
        StartTest.grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every sentence file (and the blank filler) plays for 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // getVoicePath for a dummy user and URL gives a file two folders below the voice root;
        // deleting from its grandparent clears every earlier download, so isFile checks only pass
        // for files fetched in this test.
        deleteAll(new File(VoiceDownloader.getVoicePath("x", "http://h/v.wav")).getParentFile().getParentFile());
        Host.loggedIn("张伟");
    }

    @After
    public void tearDown() {
        server.stop();
    }


    @Test
    public void checkHomeworkSearchesAndReopeningLoadsTheLastChoicesOnce() throws Exception {
        CheckHomeWorkActivity check = Host.start(CheckHomeWorkActivity.class, null);
        check.findViewById(R.id.btn_search).performClick();
        // A search is refused first for the book and then for the class, and no homework search
        // call reaches the server until all three choices are set.
        assertEquals("请选择书本", ShadowToast.getTextOfLatestToast());
        pick(check, R.id.tv_spinner_books, 0);
        pick(check, R.id.tv_spinner_lessons, 0);
        check.findViewById(R.id.btn_search).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("getHomeWorkByClassAndLessonForTeacher2"));

        pick(check, R.id.tv_spinner_classes, 0);
        // Order item 1 is the score order, which the reopened screen later shows as its label.
        pick(check, R.id.tv_spinner_orderby, 1);
        search(check);
        Host.show(check, "check-homework");
        // Only calls whose names start with getHomeWorkByClassAndLesson are counted, so this
        // proves one search went out.
        assertEquals(Collections.singletonList("getHomeWorkByClassAndLessonForTeacher2"), searches());
        // Two of the three students finished: the reading average 80 comes from 86 and 74, and the
        // dictation average 86 comes from 92 and 80.
        assertEquals("共2人，跟读平均分数80分，最高86分，最低74分，听写平均86分，最高92分，最低80分。", text(check, R.id.tv_totalinfo));
        // by score: 王小明 86, 刘思雨 74, then 陈浩 who has not done it
        assertEquals("王小明", row(check, 0).get(0));
        assertEquals("刘思雨", row(check, 1).get(0));
        assertEquals("未完成", row(check, 2).get(3));

        // The call log is cleared after finishing, so only the reopened screen's calls are
        // counted; that screen restores the last class, lesson and order and searches once by
        // itself.
        check.finish();
        server.calls.clear();
        CheckHomeWorkActivity again = Host.start(CheckHomeWorkActivity.class, null);
        Host.waitFor(() -> list(again).getAdapter() != null);
        // The extra wait gives a second automatic search time to appear, so the single-call check
        // below would catch one.
        Host.waitMs(300);
        assertEquals("三年级(1)班", text(again, R.id.tv_spinner_classes));
        assertEquals("Unit 1 Hello", text(again, R.id.tv_spinner_lessons));
        assertEquals("按成绩排序", text(again, R.id.tv_spinner_orderby));
        assertEquals(3, list(again).getAdapter().getCount());
        assertEquals(Collections.singletonList("getHomeWorkByClassAndLessonForTeacher2"), searches());
    }

    @Test
    public void reviewSavesTheRemarkAndAViewOnlyAccountIsRefused() throws Exception {
        CheckHomeWorkActivity check = searchedClass501();
        // The login changes while the screen is already open, which shows that the view-only check
        // happens when the button is clicked.
        Host.loggedIn("kouyu观摩");
        check.findViewById(R.id.checkHW).performClick();
        assertEquals("您是观摩帐号，不能批阅作业", ShadowToast.getTextOfLatestToast());

        Host.loggedIn("张伟");
        check.findViewById(R.id.checkHW).performClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(remark.isShowing());
        // Preset 2 fills the remark box with its text, and the positive button submits it.
        shadowOf((ListView) remark.findViewById(R.id.listviewMsg)).performItemClick(2);
        assertEquals("这次比以前有进步。", ((EditText) remark.findViewById(R.id.activation_sn)).getText().toString());
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The button reads as reviewed right after idling, before the success toast, and after a
        // new search it still reads so and is no longer clickable.
        assertEquals("已阅", text(check, R.id.checkHW));
        Host.waitFor(() -> "提交数据成功".equals(ShadowToast.getTextOfLatestToast()));

        search(check);
        assertEquals("已阅", text(check, R.id.checkHW));
        assertFalse(check.findViewById(R.id.checkHW).isClickable());
    }

    @Test
    public void saveStoresTheSearchAndAnIncompleteOneGivesItsToast() throws Exception {
        CheckHomeWorkActivity check = Host.start(CheckHomeWorkActivity.class, null);
        // Saving with nothing picked gives the same book-first toast as searching, and nothing is
        // stored.
        check.findViewById(R.id.btn_collection).performClick();
        assertEquals("请选择书本", ShadowToast.getTextOfLatestToast());
        assertTrue(HomeWorkCollectionDao.getInstance().getCollections(db()).isEmpty());

        pickAll(check);
        check.findViewById(R.id.btn_collection).performClick();
        // With the choices made but no search run, saving is refused until data has been loaded.
        assertEquals("请加载数据后再收藏~！", ShadowToast.getTextOfLatestToast());
        search(check);
        check.findViewById(R.id.btn_collection).performClick();
        assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
        List<HomeWorkCollection> saved = HomeWorkCollectionDao.getInstance().getCollections(db());
        assertEquals(1, saved.size());
        assertEquals("三年级(1)班", saved.get(0).getCname());
        // lname joins the book and lesson with '--', and the result keeps all three rows,
        // including the student who has not done it.
        assertEquals("牛津英语 3A--Unit 1 Hello", saved.get(0).getLname());
        assertEquals(3, saved.get(0).getResult().getInfo().size());
    }

    @Test
    public void playAStudentsVoiceWithPauseAndRemark() throws Exception {
        CheckHomeWorkActivity check = searchedClass501();
        shadowOf(list(check)).performItemClick(2); // 陈浩 has not done it: nothing opens
        assertNull(shadowOf(check).getNextStartedActivity());
        // Tapping the first row starts PlayActivity with that report, and run drives the looper
        // until the loaded record fills the time field.
        shadowOf(list(check)).performItemClick(0);
        PlayActivity play = (PlayActivity) Host.next(check);
        run(() -> text(play, R.id.tv_student_ptime).length() > 0);
        assertEquals("王小明", text(play, R.id.tv_student_name));
        assertEquals("2024-09-12 18:35", text(play, R.id.tv_student_ptime));
        assertEquals("牛津英语 3A", text(play, R.id.tv_student_bname));
        assertEquals("Unit 1 Hello", text(play, R.id.tv_student_lname));

        // The watcher is attached before play starts, so every sentence text change is recorded in
        // order.
        List<String> heard = listen(play);
        play.findViewById(R.id.btn_play).performClick();
        // Each file lasts two seconds of looper time, so run has to advance past the first
        // sentence before the second one's text appears.
        run(() -> heard.size() == 2);
        // the second sentence fetches the third while it plays
        Host.waitFor(() -> new File(VoiceDownloader.getVoicePath("2001",
                "http://sz.teachertools.example/voice.wav?record=9001&index=3")).isFile());
        // Five seconds of idling while paused covers more than two sentences, so an unchanged
        // count proves playback stopped.
        play.findViewById(R.id.btn_play).performClick(); // pause on the second sentence
        Host.show(play, "play-paused");
        assertEquals("Hi, I'm Su Hai.", text(play, R.id.tv_play_sentence));
        idleFor(5000);
        assertEquals(2, heard.size());
        play.findViewById(R.id.btn_play).performClick(); // resume: the same sentence again, then the third
        run(() -> heard.size() == 4);
        idleFor(5000);
        // The second sentence appears twice because resuming replays the paused sentence before
        // going on to the third.
        assertEquals(asList("Hello, I'm Mike.", "Hi, I'm Su Hai.", "Hi, I'm Su Hai.", "Good morning, Miss Li."), heard);
        play.findViewById(R.id.btn_play_bg).performClick(); // restart from the first
        play.findViewById(R.id.btn_play).performClick(); // and pause before the second's fetch reports done
        // After the restart only the first sentence's text is added, because playback is paused
        // before it moves on.
        idleFor(5000);
        assertEquals(5, heard.size());
        assertEquals("Hello, I'm Mike.", heard.get(4));

        play.findViewById(R.id.btn_message).performClick();
        // An empty remark is refused with a toast; once text and the secret box are set, the
        // message goes out through saveUserMessage and the box is emptied.
        play.findViewById(R.id.btn_submit_hw_remark).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((EditText) play.findViewById(R.id.et_hw_remark)).setText("读得很好，继续加油！");
        play.findViewById(R.id.cb_secret).performClick();
        play.findViewById(R.id.btn_submit_hw_remark).performClick();
        Host.waitFor(() -> "消息投递成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(play, R.id.et_hw_remark));
        assertTrue(server.calls.contains("saveUserMessage"));
    }

    @Test
    public void collectTheVoiceAndAFailedDownloadGivesItsToast() throws Exception {
        // The report is loaded while the server runs; stopping the server before collecting makes
        // the audio download fail, so nothing is saved.
        ActivityController<PlayActivity> failing = playOf("{uid:'2002',name:'刘思雨',enable:0,lastReadId:9002,readType:1}");
        server.stop();
        failing.get().findViewById(R.id.btn_collection).performClick();
        run(() -> "收藏失败，音频下载不完全，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VoiceResultCollectionDao.getInstance().getCollections(db()).isEmpty());
        // Taking the controller through pause, stop and destroy ends the failing screen before the
        // next one is built.
        failing.pause().stop().destroy();

        // A new proxying server replaces the stopped one so the second collect can download its
        // files.
        server = SchoolServer.start().useAsProxy();
        // Unit 2's sentences are numbered on from Unit 1's (4, 5): indexes are not list positions
        PlayActivity play = playOf("{uid:'2002',name:'刘思雨',enable:0,lastReadId:9003,readType:1}").get();
        play.findViewById(R.id.btn_collection).performClick();
        run(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unit 2's two items are saved, and each one has its file on disk under the second
        // student's voice path.
        VoiceResult saved = VoiceResultCollectionDao.getInstance().getCollections(db()).get(0).getResult();
        assertEquals("Unit 2 My family", saved.getLname());
        assertEquals(2, saved.getInfo().size());
        for (VoiceItem v : saved.getInfo()) {
            assertTrue(v.getUrl(), new File(VoiceDownloader.getVoicePath("2002", v.getUrl())).isFile());
        }
    }

    @Test
    public void homeworkRecordsOpenPageAndDelete() throws Exception {
        // Ten older records with ctime 1 to 10 fill one page, so the record saved after them is
        // the eleventh and is listed first.
        for (int i = 1; i <= 10; i++) { // ten older records
            HomeWorkCollection old = new Gson().fromJson("{cname:'三年级(2)班',lname:'旧',result:{info:[]}}", HomeWorkCollection.class);
            old.setCtime(i);
            HomeWorkCollectionDao.getInstance().insertCollection(db(), old);
        }
        CheckHomeWorkActivity check = searchedClass501();
        check.findViewById(R.id.checkHW).performClick(); // reviewed, then saved
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "提交数据成功".equals(ShadowToast.getTextOfLatestToast()));
        // The search is run again after the review, so the saved result carries the reviewed
        // state.
        search(check);
        check.findViewById(R.id.btn_collection).performClick();
        check.finish();

        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        offline.findViewById(R.id.btn_homework_collection).performClick();
        HomeWorkCollectionActivity records = (HomeWorkCollectionActivity) Host.next(offline);
        Host.show(records, "homework-records");
        ListView lv = records.findViewById(R.id.lv_homework_collections);
        assertEquals(10 + 1, lv.getCount()); // one page and the "more" footer
        assertEquals("三年级(1)班", row(lv, 0).get(1)); // newest first
        // Show more loads the rest; the count stays at 11 because the footer is replaced by the
        // eleventh record.
        records.findViewById(R.id.btn_show_more).performClick();
        assertEquals(11, lv.getCount());

        // item lays the list out so that row 0 has a real child view to click.
        item(lv, 0).performClick();
        CheckHomeWorkOffLineActivity view = (CheckHomeWorkOffLineActivity) Host.next(records);
        Host.show(view, "homework-record");
        assertTrue(text(view, R.id.tv_totalinfo).startsWith("共2人，跟读平均分数80分"));
        assertEquals(3, list(view).getAdapter().getCount());
        assertEquals("三年级(1)班", text(view, R.id.tv_collection_class));
        assertEquals("牛津英语 3A--Unit 1 Hello", text(view, R.id.tv_collection_book_lesson));
        // Opened offline, the record shows the reviewed state it was saved with, and its review
        // button is not clickable.
        assertEquals("已阅", text(view, R.id.checkHW));
        assertFalse(view.findViewById(R.id.checkHW).isClickable());

        // A long press starts nothing and asks for confirmation; confirming removes the newest
        // record, leaving the ten older ones with the other class at the top.
        longPress(item(lv, 0));
        assertNull(shadowOf(records).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(10, HomeWorkCollectionDao.getInstance().getCollections(db()).size());
        assertEquals("三年级(2)班", row(lv, 0).get(1));
    }

    @Test
    public void voiceRecordsPlayOfflineAndDelete() throws Exception {
        // The first student's voice is collected while the server runs; the server is then
        // stopped, so the records and playback below use saved data only.
        ActivityController<PlayActivity> play = playOf("{uid:'2001',name:'王小明',enable:0,lastReadId:9001,readType:1}");
        play.get().findViewById(R.id.btn_collection).performClick();
        run(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        play.pause().stop().destroy(); // back
        server.stop();

        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        offline.findViewById(R.id.btn_voice_colltction).performClick();
        VoiceCollectionActivity records = (VoiceCollectionActivity) Host.next(offline);
        // The delete guide overlay shows when the screen opens and hides once its image is tapped.
        View guide = records.findViewById(R.id.delete_guide_reLayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        records.findViewById(R.id.delete_guide_imgView).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        Host.show(records, "voice-records");
        ListView lv = records.findViewById(R.id.lv_voice_collections);
        // subList(1, 5) skips the row's first text and checks the name, book, lesson and score.
        assertEquals(asList("王小明", "牛津英语 3A", "Unit 1 Hello", "86"), row(lv, 0).subList(1, 5));

        item(lv, 0).performClick();
        PlayActivity offlinePlay = (PlayActivity) Host.next(records);
        // Played from a record, the collect button is hidden and all three sentences play with the
        // server stopped.
        assertEquals(View.GONE, offlinePlay.findViewById(R.id.btn_collection).getVisibility());
        List<String> heard = listen(offlinePlay);
        offlinePlay.findViewById(R.id.btn_play).performClick();
        run(() -> heard.size() == 3);

        longPress(item(lv, 0));
        assertNull(shadowOf(records).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(VoiceResultCollectionDao.getInstance().getCollections(db()).isEmpty());
        assertEquals(0, lv.getAdapter().getCount());
        // The server is started again, without useAsProxy, so tearDown has a running server to
        // stop.
        server = SchoolServer.start();
    }

    @Test
    public void stageReportRecordsShowTheirEmptyText() throws Exception {
        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        offline.findViewById(R.id.btn_stage_report_collection).performClick();
        Activity records = Host.next(offline);
        assertTrue(records instanceof StageReportCollectionActivity);
        // No stage reports are saved in this test, so the records screen shows its empty text.
        assertEquals(View.VISIBLE, records.findViewById(R.id.noRecord_textView).getVisibility());
    }

    // ---- helpers ----

    private static android.database.sqlite.SQLiteDatabase db() {
        return TTApplication.getInstance().getSQLiteDatabase();
    }

    /** The check screen with class 三年级(1)班, book 1, lesson Unit 1 Hello searched. */
    private CheckHomeWorkActivity searchedClass501() throws Exception {
        CheckHomeWorkActivity check = Host.start(CheckHomeWorkActivity.class, null);
        pickAll(check);
        search(check);
        return check;
    }

    private static void pickAll(Activity check) throws Exception {
        // Each picker takes its first item, in the same book, lesson, class order in which the
        // check screen asks for them.
        pick(check, R.id.tv_spinner_books, 0);
        pick(check, R.id.tv_spinner_lessons, 0);
        pick(check, R.id.tv_spinner_classes, 0);
    }

    private void search(CheckHomeWorkActivity check) throws Exception {
        // The call count taken before the click lets the wait tell this search from earlier ones,
        // and the wait also needs no dialog showing and an adapter on the list.
        int before = searches().size();
        check.findViewById(R.id.btn_search).performClick();
        Host.waitFor(() -> searches().size() == before + 1 && !dialogShowing() && list(check).getAdapter() != null);
        Host.waitMs(100);
        // The count is checked again after the extra wait, so a second search fired by the same
        // click fails the test.
        assertEquals(before + 1, searches().size());
    }

    private static boolean dialogShowing() {
        // A null latest dialog counts as no dialog showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private List<String> searches() {
        List<String> out = new ArrayList<>();
        synchronized (server.calls) {
            for (String c : server.calls) {
                if (c.startsWith("getHomeWorkByClassAndLesson")) out.add(c);
            }
        }
        return out;
    }

    /** Taps a picker, waits for its choice dialog (loaded from the server when needed) and picks an item. */
    private static void pick(Activity a, int viewId, int item) throws Exception {
        // The dialog from before the click is remembered so the wait needs a new one;
        // ProgressDialog is itself an AlertDialog, so it is excluded to avoid taking a loading
        // dialog for the choice list.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(viewId).performClick();
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once the looper idles after the pick, the choice dialog must be closed.
        shadowOf(d.getListView()).performItemClick(item);
        Host.idle();
        assertFalse(d.isShowing());
    }

    /** PlayActivity as a row tap starts it, with the voice loaded. */
    private static ActivityController<PlayActivity> playOf(String reportJson) throws Exception {
        // Gson's fromJson on a string reads leniently, so single quotes and unquoted keys are
        // accepted when building the report that a row tap would pass as homework_report.
        HomeWorkReport report = new Gson().fromJson(reportJson, HomeWorkReport.class);
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class,
                new Intent(TTApplication.getInstance(), PlayActivity.class).putExtra("homework_report", report)).setup();
        run(() -> text(play.get(), R.id.tv_student_ptime).length() > 0);
        return play;
    }

    /** The sentence texts in the order the screen shows them (each played sentence sets its text). */
    private static List<String> listen(PlayActivity play) {
        // The list grows as onTextChanged fires, so callers keep the reference and read it after
        // driving playback.
        List<String> heard = new ArrayList<>();
        ((TextView) play.findViewById(R.id.tv_play_sentence)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) { heard.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        return heard;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        // DOWN and UP share one down time; the second of looper time between them is longer than
        // the long-press timeout, so the list handles a long click, not a click.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_homework);
    }

    private static View item(ListView lv, int position) {
        // A list with no window has no child views; measuring it 480 wide and up to 4000 high and
        // laying it out creates the rows, and getChildAt is offset by the first visible position.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 480, 4000);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static List<String> row(Activity a, int position) {
        return row(list(a), position);
    }

    private static List<String> row(ListView lv, int position) {
        // The row is built fresh through getView, so no layout is needed before Host.texts reads
        // it.
        return Host.texts(lv.getAdapter().getView(position, null, lv));
    }

    private static List<String> asList(String... s) {
        return java.util.Arrays.asList(s);
    }

    /** Runs the main looper forward in time (players, delayed posts) while background work goes on, until cond. */
    private static void run(Callable<Boolean> cond) throws Exception {
        // Gives up after twenty seconds of wall time; each pass sleeps 10 ms for background
        // threads, runs pending main-looper work, checks cond and then moves the looper clock 50
        // ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Thread.sleep(10);
            Host.idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idleFor(50);
        }
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms, running every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // delete then removes the file or the now-empty folder.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }
}
