/*
 * Runs the class-medley screen against a local SchoolServer, with teacher 张伟 logged in, storage
 * granted and mounted, and simulated media playback. setUp makes every track last 1000 ms and
 * appends each created MediaPlayer to players, so the last entry is always the newest track.
 * openClass picks a class from the three-class dialog. medleys and count read the pull-to-refresh
 * list without its loading rows, and playFirst starts the first medley and returns its playing
 * player. The tests cover paging, track order, pause, collecting, empty and offline cases, and
 * playing and deleting a collected medley from the offline records.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvizo.teachertools_shuzhou.activity.HomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.EveryThingTaboo;
import com.dorvizo.teachertools_shuzhou.common.database.DBUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Class medleys (串烧展示) as a teacher runs them, and their offline records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MedleyTest {
    private SchoolServer server;
    /**
     * Filled by the create listener set in setUp, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must come first, so the app statics and singletons point at this test's application.
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
        // Leaves the saved login of teacher 1001, so the medley screen opens without going through
        // the login screen.
        Host.loggedIn("张伟");
        StartTest.grantStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every track is 1000 ms long and prepares with no delay, so advancing the main looper
        // 1000 ms ends one track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the medleys as the host does (no extras) and picks the teacher's class at {@code index}. */
    private static EveryThingTaboo openClass(int index) throws Exception {
        EveryThingTaboo a = Host.start(EveryThingTaboo.class, null);
        a.findViewById(R.id.choose_classes).performClick();
        // The class list arrives from the server, so the test waits for an AlertDialog that has a
        // list.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Class 0 has medleys, class 1 has none, and class 2 has two, one of them without tracks.
        assertEquals(3, classes.getListView().getCount());
        classes.getListView().performItemClick(null, index, index);
        return a;
    }

    private static ListView medleys(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.chuan_shao_list)).getRefreshableView();
    }

    /** The number of medleys listed (the pull-to-refresh list adds its loading views as header and footer). */
    private static int count(ListView list) {
        // Example: 15 medleys with one header and one footer give an adapter count of 17, so the
        // result is 15.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static PopupWindow popup() {
        // The popup window opened most recently anywhere in the app; medley playback shows in it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String speaker(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.cs_user_name)).getText().toString();
    }

    /** Taps the play icon of the first medley and waits until its first track plays. */
    private MediaPlayer playFirst(Activity a) throws Exception {
        ListView list = medleys(a);
        // Scrolls to the top and lets layout run so the first medley's row exists as a child.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The child index skips the header views, so this is the first medley's row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_cs_play).performClick();
        Host.waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
        return players.get(players.size() - 1);
    }

    @Test
    public void classMedleysComeByPagesAndOnePlaysInOrderPausesAndIsCollectedOnce() throws Exception {
        EveryThingTaboo a = openClass(0);
        ListView list = medleys(a);
        // The first page holds 15 medleys. The list pulls only from its end, and one pull loads 2
        // more, for 17.
        Host.waitFor(() -> count(list) > 0);
        assertEquals(15, count(list));
        PullToRefreshListView pull = a.findViewById(R.id.chuan_shao_list);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
        pullUp(pull);
        Host.waitFor(() -> count(list) == 17);
        Host.show(a, "medleys");

        MediaPlayer first = playFirst(a);
        PopupWindow popup = popup();
        Host.show(a, "medley-playing");
        assertEquals("王小明", speaker(popup));
        assertEquals("三年级(1)班",
                ((TextView) popup.getContentView().findViewById(R.id.cs_class_name)).getText().toString());
        ImageView picture = popup.getContentView().findViewById(R.id.cs_head_icon);
        Host.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48); // the server's
        assertEquals(Color.TRANSPARENT, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0)); // round

        // After the 1000 ms track ends, the next speaker's track plays in a newly created player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("刘思雨", speaker(popup));
        MediaPlayer second = players.get(players.size() - 1);
        assertTrue(second != first && second.isPlaying());
        View play = popup.getContentView().findViewById(R.id.cs_play_mp3);
        // The popup's play button toggles: one click pauses, the next resumes.
        play.performClick();
        assertFalse(second.isPlaying());
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(a); // leaving and coming back keeps the user's pause
        screen.callActivityOnResume(a);
        assertFalse(second.isPlaying());
        play.performClick();
        assertTrue(second.isPlaying());

        View collect = popup.getContentView().findViewById(R.id.cs_collection_voice);
        // Collecting twice keeps one record; the second tap only toasts that it was already
        // collected.
        collect.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        collect.performClick();
        assertEquals("已经收藏过该数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBUtils.getInstance(a).queryChuanshaoList().size());

        screen.callActivityOnDestroy(a); // closed other than by back
        // Destroying the screen closes the popup and releases the player to its END state.
        assertFalse(popup.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** A finger pulling the list up at its end. */
    private static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls to the last row so the pull starts at the list's end.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A down, then moves from y 280 to -200 in 20 px steps, then an up, all with one
        // timestamp: a 500 px upward drag.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= -200; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -200, 0));
    }

    @Test
    public void classWithNoMedleysGivesItsDialogAndNoNetworkItsToast() throws Exception {
        // Class 1 yields an empty adapter and a dialog saying the class has no medleys.
        EveryThingTaboo a = openClass(1);
        Host.waitFor(() -> medleys(a).getAdapter() != null);
        assertEquals(0, count(medleys(a)));
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        Host.show(a, "medleys-none");
        assertTrue(none.isShowing());
        assertEquals("该班级没有串烧", shadowOf(none).getMessage().toString());

        // a medley without tracks: nothing to play, the window says so and closes
        none.dismiss();
        a.findViewById(R.id.choose_classes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Class 2 lists two medleys, and the second row's medley has no tracks.
        Host.waitFor(() -> count(medleys(a)) == 2);
        ListView list = medleys(a);
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.iv_cs_play).performClick();
        Host.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup().isShowing());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, choosing a class toasts at once, without waiting on the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.choose_classes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("网络连接异常,请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectedMedleyPlaysOfflineFromTheRecordsAndIsDeleted() throws Exception {
        // Collects the first medley online, then stops the server, so the records play only from
        // what was stored.
        EveryThingTaboo a = openClass(0);
        Host.waitFor(() -> count(medleys(a)) > 0);
        Host.idle();
        playFirst(a);
        popup().getContentView().findViewById(R.id.cs_collection_voice).performClick();
        popup().dismiss();
        server.stop();

        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        offline.findViewById(R.id.btn_chuanshao_collection).performClick();
        Activity records = Host.next(offline);
        ListView list = records.findViewById(R.id.lv_cs_collections);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("三年级(1)班", ((TextView) row.findViewById(R.id.tv_cs_class)).getText().toString());

        // Cleared so the offline player is the only entry that can be found.
        players.clear();
        row.findViewById(R.id.iv_cs_play).performClick();
        Host.idle();
        Host.show(records, "medley-records-playing");
        assertEquals("王小明", speaker(popup()));
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        popup().getContentView().findViewById(R.id.cs_play_mp3).performClick();
        // A user pause survives leaving and returning to the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(records);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(records);
        assertFalse(player.isPlaying());
        popup().dismiss();

        // A long press asks to delete. Confirming removes the database row and shows the no-data
        // view.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, records.findViewById(R.id.no_shuju).getVisibility());
        assertEquals(0, DBUtils.getInstance(records).queryChuanshaoList().size());
    }
}
