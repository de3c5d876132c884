/*
 * Robolectric tests that run the read-along screens against a local school server that is set as
 * the HTTP proxy. The screens covered are the book list, one book's lesson list, downloading and
 * deleting a lesson, and the practice screen. The helpers build on each other: openBooks leads to
 * openBook301, which row and download then use. Tests share the per-test server, which some stop
 * early to go offline, and the players list, which the MediaPlayer create listener fills. The
 * database is read straight through DatabaseUtil, so each test checks stored state as well as the
 * views.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.online.LessonAcitivity;
import com.dorvizo.teachertools_shuzhou.activity.online.TheTextVoiceActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.TestPracitceVoice;
import com.dorvizo.teachertools_shuzhou.common.data.model.Sentence;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;
import com.dorvizo.teachertools_shuzhou.common.database.DBUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.DatabaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

/** Read-along (课文领读) as a teacher runs it: the books, a book's lessons, and practising one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadAlongTest {
    /**
     * Started fresh for each test; tests that need the offline path call stop on it before
     * tearDown does.
     */
    private SchoolServer server;
    /**
     * Every MediaPlayer the app creates, in creation order, so a test can take the newest one
     * after tapping a sentence.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
        Host.loggedIn("张伟");
        // The download path checks this state; downloadWithoutStorageOrServerGivesItsDialogs
        // switches it to MEDIA_REMOVED to reach the no-storage dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a 1000 ms duration and no preparation delay, so setting any
        // downloaded audio path on a player succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each player as soon as it is built, before the app sets its data source or
        // starts it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * The app's DBUtils database, which DatabaseUtil reads and writes for books, lesson status and
     * sentences.
     */
    static SQLiteDatabase db() {
        return DBUtils.getInstance(TTApplication.getInstance()).getDB();
    }

    /** Opens the book list as the host does (no extras) and waits for its books. */
    private static TheTextVoiceActivity openBooks() throws Exception {
        TheTextVoiceActivity a = Host.start(TheTextVoiceActivity.class, null);
        ListView list = a.findViewById(R.id.lv_thetextvoice);
        // The adapter is set only once the books are loaded, so polling for it waits for the
        // server or the stored list.
        Host.waitFor(() -> list.getAdapter() != null);
        Host.show(a, "readalong-books");
        return a;
    }

    /**
     * Reads the names in adapter order, so a test can compare the order in which books are shown,
     * not only which books are shown.
     */
    private static List<String> bookNames(Activity books) {
        ListView list = books.findViewById(R.id.lv_thetextvoice);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TestVoiceBook) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Taps the book 英语三年级上册 (301) in the book list and waits for its three lessons. */
    private static LessonAcitivity openBook301() throws Exception {
        TheTextVoiceActivity books = openBooks();
        // The position comes from the current list order, not a fixed index, because the order
        // depends on the last practised book.
        int position = bookNames(books).indexOf("英语三年级上册");
        ((ListView) books.findViewById(R.id.lv_thetextvoice)).performItemClick(null, position, position);
        // The item click starts the lesson screen; Host.next returns the activity that books
        // started.
        LessonAcitivity lessons = (LessonAcitivity) Host.next(books);
        ListView list = lessons.findViewById(R.id.lessons_list);
        // Waits for three laid-out child rows, not only for the adapter, because row reads
        // children by index.
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return lessons;
    }

    /**
     * getChildAt counts from the first visible row; the three lessons were waited for as three
     * children, so index 0 is lesson 1.
     */
    private static View row(LessonAcitivity lessons, int position) {
        ListView list = lessons.findViewById(R.id.lessons_list);
        return list.getChildAt(position);
    }

    /**
     * A tap on the button of a lesson that is not yet stored starts its download; waiting on the
     * stored status works for any position, e.g. position 0 waits for lesson 1 of book 301 to
     * reach status 1.
     */
    private static void download(LessonAcitivity lessons, int position) throws Exception {
        row(lessons, position).findViewById(R.id.btn_lesson_items).performClick();
        Host.waitFor(() -> DatabaseUtil.getLessonStatus(db(), position + 1, 301) == 1);
    }

    @Test
    public void serverBooksAreStoredInTheCodesOrderUnlistedOnesDeletedAndKeptOffline() throws Exception {
        // Books 12 and 998 are put in the database as if synced before; the server list no longer
        // has them, so loading it must remove them.
        for (long id : new long[] {12, 998}) { // stored earlier, no longer listed by the server
            TestVoiceBook old = new TestVoiceBook();
            old.id = id;
            old.name = "旧书" + id;
            DatabaseUtil.updateBookTable(db(), old);
        }
        // Marking 301 as the last practised book is what moves it ahead of 302 in the expected
        // list below.
        TTApplication.setBookID(TTApplication.getInstance(), 301); // practised last: first in the list

        assertEquals(Arrays.asList("英语三年级上册", "Phonics 自然拼读"), bookNames(openBooks()));
        assertTrue(DatabaseUtil.isBookExist(db(), 301));
        assertTrue(DatabaseUtil.isBookExist(db(), 302));
        assertFalse(DatabaseUtil.isBookExist(db(), 12));
        assertFalse(DatabaseUtil.isBookExist(db(), 998));

        // With the server gone the list must come from the stored books, in the same order.
        server.stop();
        assertEquals(Arrays.asList("英语三年级上册", "Phonics 自然拼读"), bookNames(openBooks()));
    }

    @Test
    public void lessonIsDownloadedWithItsProgressInstalledThenDeleted() throws Exception {
        LessonAcitivity lessons = openBook301();
        TextView title = row(lessons, 0).findViewById(R.id.lesson_item_text);
        assertEquals("1.  Unit 1 Hello", title.getText().toString());
        // Gray marks a lesson that is not downloaded; it turns black once installed and back to
        // gray after deletion.
        assertEquals(Color.GRAY, title.getCurrentTextColor());

        row(lessons, 0).findViewById(R.id.btn_lesson_items).performClick();
        // Runs only the first queued main-thread task, so the progress bar is seen while the
        // download is still running.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, row(lessons, 0).findViewById(R.id.course_download_pb_process).getVisibility());
        Host.waitFor(() -> DatabaseUtil.getLessonStatus(db(), 1, 301) == 1);
        // Status 1 is written before the row is redrawn, so the looper is drained before the
        // colour and the bar are checked.
        Host.idle();
        Host.show(lessons, "readalong-lesson-installed");
        title = row(lessons, 0).findViewById(R.id.lesson_item_text);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(View.GONE, row(lessons, 0).findViewById(R.id.course_download_pb_process).getVisibility());
        // Index 1 is the second of the lesson's three sentences; its audio path is kept to check
        // that the file is removed later.
        List<Sentence> sentences = DatabaseUtil.getSentencesOfLesson(db(), 301, 1);
        assertEquals(3, sentences.size());
        assertEquals("Good morning, Miss Li.", sentences.get(1).text);
        assertTrue(new File(sentences.get(1).audio).isFile());

        // The same button on an installed lesson asks to delete it instead of downloading it
        // again.
        row(lessons, 0).findViewById(R.id.btn_lesson_items).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lessons.getString(R.string.lesson_notice1), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Deleting sets status -1, removes the lesson's sentences and removes their audio files.
        assertEquals(-1, DatabaseUtil.getLessonStatus(db(), 1, 301));
        assertEquals(0, DatabaseUtil.getSentencesOfLesson(db(), 301, 1).size());
        assertFalse(new File(sentences.get(1).audio).exists());
        title = row(lessons, 0).findViewById(R.id.lesson_item_text);
        assertEquals(Color.GRAY, title.getCurrentTextColor());
    }

    @Test
    public void practiceShowsTheLessonPlaysASentenceAndPicksAnotherLesson() throws Exception {
        LessonAcitivity lessons = openBook301();
        // Lessons 1 and 2 are both installed so the picker below can switch practice from lesson 2
        // to lesson 1.
        download(lessons, 0);
        download(lessons, 1);

        // Tapping a lesson's title, not its button, opens practice for that lesson; row 1 is Unit
        // 2.
        row(lessons, 1).findViewById(R.id.lesson_item_text).performClick();
        TestPracitceVoice practice = (TestPracitceVoice) Host.next(lessons);
        Host.show(practice, "readalong-practice");
        assertEquals("Unit 2 My family", ((TextView) practice.findViewById(R.id.title)).getText().toString());
        ListView sentences = practice.findViewById(R.id.lv_practice_sentences);
        assertEquals(3, sentences.getAdapter().getCount());
        // Sentences are shown numbered from 1, with two spaces after the dot.
        assertEquals("1.  This is my father.", sentences.getAdapter().getItem(0));

        // Tapping position 1 plays the second sentence, so the newest player must be playing that
        // sentence's stored audio file.
        sentences.performItemClick(null, 1, 1);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(DatabaseUtil.getSentencesOfLesson(db(), 301, 2).get(1).audio),
                shadowOf(player).getDataSource());

        // The practice screen reopens the lesson screen in picker mode, which the extra
        // "from"="practice" signals.
        practice.findViewById(R.id.btn_practice_lesson).performClick();
        Intent pick = shadowOf(practice).peekNextStartedActivity();
        assertEquals("practice", pick.getStringExtra("from"));
        LessonAcitivity picker = (LessonAcitivity) Host.next(practice);
        ListView list = picker.findViewById(R.id.lessons_list);
        Host.waitFor(() -> list.getChildCount() == 3);
        // In picker mode a title tap finishes the picker with result code 7 instead of opening
        // practice.
        list.getChildAt(0).findViewById(R.id.lesson_item_text).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(7, shadowOf(picker).getResultCode());
        // Robolectric does not deliver results on its own, so the picker's result is handed back
        // to practice using the intent that started the picker.
        shadowOf(practice).receiveResult(pick, 7, null);
        assertEquals("Unit 1 Hello", ((TextView) practice.findViewById(R.id.title)).getText().toString());
        // The same ListView now shows lesson 1's sentences, so the adapter contents were replaced
        // in place.
        assertEquals("1.  Hello, I'm Mike.", sentences.getAdapter().getItem(0));
    }

    @Test
    public void downloadWithoutStorageOrServerGivesItsDialogs() throws Exception {
        LessonAcitivity lessons = openBook301();
        // Storage is removed after the list is open, so the check happens on tap and the dialog
        // appears at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        row(lessons, 2).findViewById(R.id.btn_lesson_items).performClick();
        assertEquals(lessons.getString(R.string.lesson_notice6),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.stop();
        row(lessons, 2).findViewById(R.id.btn_lesson_items).performClick();
        String failed = lessons.getString(R.string.lesson_notice10);
        // Each poll moves the main looper clock 100 ms, so delayed retry tasks fire and the
        // failure dialog can appear.
        Host.waitFor(() -> { // three retries, 500 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        });
        Host.show(lessons, "readalong-download-failed");
        // After the failure the progress bar is hidden and lesson 3 remains not downloaded, status
        // -1.
        assertEquals(View.GONE, row(lessons, 2).findViewById(R.id.course_download_pb_process).getVisibility());
        assertEquals(-1, DatabaseUtil.getLessonStatus(db(), 3, 301));
    }
}
