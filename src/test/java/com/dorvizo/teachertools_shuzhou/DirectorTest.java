/*
 * Runs the little-director check screen and its records screen under Robolectric against a
 * SchoolServer per test. The static helpers are shared steps. pick opens a picker dialog and
 * chooses an entry by its text. search clicks search and returns the DirectReport names shown, and
 * names reads those names from any list. The tests check sort orders, and that the remark dialog
 * writes marked and remark onto the server's directorWorks entries. They also cover saving a
 * search, the empty-result and view-only toasts, and paging and opening saved records in a
 * read-only view.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.offline.DirectHomeWorkCollectionActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.CheckDirectActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.DirectHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectReport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

/** Checking the students' little-director works (查阅小导演) and the director records, as a teacher runs them. */
@RunWith(RobolectricTestRunner.class)
public class DirectorTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // The app is reset before each test, so the saved-record counts checked below start from
        // zero.
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** Taps a picker, waits for its list (loaded first when it must be) and taps the item. */
    static void pick(Activity a, int pickerId, String item) throws Exception {
        // Clearing the shadow dialog record first means getLatestDialog can only return a dialog
        // opened by this click, not a picker left over from an earlier pick.
        ShadowDialog.reset();
        a.findViewById(pickerId).performClick();
        // The wait needs an AlertDialog that is showing and has a list view, so any other dialog
        // shown while the list loads does not end it.
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null;
        });
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items are matched by String.valueOf, so each adapter item's toString must give the label
        // shown; when nothing matches, an AssertionError names the missing item.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                // The row view is built through getView and passed along with i as both position
                // and id.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                Host.idle();
                // After idling, the picker view's own text must equal the chosen item, which
                // confirms the choice took effect.
                assertEquals(item, ((TextView) a.findViewById(pickerId)).getText().toString());
                return;
            }
        }
        throw new AssertionError(item + " not in the list");
    }

    /** The names of the works the list shows (the "more" footer left out). */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list, and items that are not DirectReport, such as the
        // footer, are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DirectReport) out.add(((DirectReport) adapter.getItem(i)).getName());
        }
        return out;
    }

    /** Taps search and waits for its progress dialog to close; the names then listed. */
    static List<String> search(CheckDirectActivity a) throws Exception {
        ShadowDialog.reset();
        a.findViewById(R.id.btn_search).performClick();
        // The progress dialog is captured right after the click and after the reset, so the wait
        // follows that dialog and not a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !progress.isShowing());
        return names(a.findViewById(R.id.lv_homework));
    }

    static void waitToast(String text) throws Exception {
        // The toast may come from an asynchronous reply, so its text is polled rather than read
        // once.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchReviewWithRemarkAndSave() throws Exception {
        Host.loggedIn("张伟");
        CheckDirectActivity a = Host.start(CheckDirectActivity.class, null);
        pick(a, R.id.tv_spinner_classes, "三年级(1)班");
        pick(a, R.id.tv_spinner_proposition, "我的家乡");
        pick(a, R.id.direct_spinner_state, "全部");
        pick(a, R.id.tv_spinner_orderby, "按上传时间排序");
        // Sorted by upload time the first student listed differs from the one sorted by
        // recommendation, so the two searches show that the order picker changes the result.
        assertEquals(Arrays.asList("刘思雨", "王小明", "陈浩"), search(a));
        pick(a, R.id.tv_spinner_orderby, "按是否推荐排序");
        assertEquals(Arrays.asList("王小明", "刘思雨", "陈浩"), search(a));
        Host.show(a, "direct-works");

        // 批阅: the remark dialog; a preset remark fills the box, the teacher adds to it and submits
        a.findViewById(R.id.checkHWD).performClick();
        // The remark dialog is the latest dialog once the review button has been clicked.
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView presets = remark.findViewById(R.id.listviewMsg);
        // Tapping the first preset fills the box with its text and the append extends it, so the
        // stored remark is the preset followed directly by the added words.
        presets.performItemClick(null, 0, 0);
        TextView box = remark.findViewById(R.id.activation_sn);
        box.append("继续加油");
        // In this dialog, submitting is done with the negative button.
        remark.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast("提交数据成功");
        // All three listed works get the same remark and are marked, while 9004, which is not
        // among them, stays unmarked.
        for (String id : new String[] {"9001", "9002", "9003"}) {
            JsonObject work = server.data().find("directorWorks", "id", id);
            assertTrue(work.get("marked").getAsBoolean());
            assertEquals("多听多读，一定进步。继续加油", work.get("remark").getAsString());
        }
        assertFalse(server.data().find("directorWorks", "id", "9004").get("marked").getAsBoolean());
        // With the state filter set to reviewed, the same three works come back in recommended
        // order.
        pick(a, R.id.direct_spinner_state, "已批阅");
        assertEquals(Arrays.asList("王小明", "刘思雨", "陈浩"), search(a));

        // The saved record keeps the class name, the proposition joined to the state with '--',
        // and the three listed works.
        a.findViewById(R.id.btn_collection_direct).performClick();
        assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
        List<DirectHomeWorkCollection> saved = DirectHomeWorkCollectionDao.getInstance()
                .getCollections(TTApplication.getInstance().getSQLiteDatabase());
        assertEquals(1, saved.size());
        assertEquals("三年级(1)班", saved.get(0).getCname());
        assertEquals("我的家乡--已批阅", saved.get(0).getLname());
        assertEquals(3, saved.get(0).getResult().getInfo().size());
    }

    @Test
    public void emptyResultAndViewOnlyAccountIsRefused() throws Exception {
        // This account is refused review; the reset below makes the null check prove that no
        // remark dialog opened.
        Host.loggedIn("课题辅导员");
        CheckDirectActivity a = Host.start(CheckDirectActivity.class, null);
        pick(a, R.id.tv_spinner_classes, "三年级(1)班");
        pick(a, R.id.tv_spinner_proposition, "我最喜欢的动物");
        // A proposition with no completed works gives an empty list plus a toast in place of rows.
        assertEquals(0, search(a).size());
        assertEquals("该命题暂无完成记录.", ShadowToast.getTextOfLatestToast());

        ShadowDialog.reset();
        a.findViewById(R.id.checkHWD).performClick();
        assertEquals("您是观摩帐号，不能批阅作业", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void directorRecordsPageAndOpenASavedSearchReadOnly() throws Exception {
        Host.loggedIn("张伟");
        CheckDirectActivity a = Host.start(CheckDirectActivity.class, null);
        pick(a, R.id.tv_spinner_classes, "三年级(1)班");
        pick(a, R.id.tv_spinner_proposition, "我的家乡");
        pick(a, R.id.direct_spinner_state, "未批阅");
        assertEquals(Arrays.asList("王小明", "刘思雨"), search(a));
        // Eleven saves of one search make eleven separate records, one more than the first page of
        // the records screen shows.
        for (int i = 0; i < 11; i++) {
            a.findViewById(R.id.btn_collection_direct).performClick();
        }

        DirectHomeWorkCollectionActivity records = Host.start(DirectHomeWorkCollectionActivity.class, null);
        ListView list = records.findViewById(R.id.lv_homework_collections);
        assertEquals(11, list.getAdapter().getCount()); // 10 saved searches and "more"
        // The footer sits at position 10, after the ten records of the first page, and its row
        // view is built through getView to reach btn_show_more.
        list.getAdapter().getView(10, null, list).findViewById(R.id.btn_show_more).performClick();
        assertEquals(11, list.getAdapter().getCount()); // 11 saved searches, no "more"
        Host.show(records, "director-records");

        // Tapping the newest record opens CheckDirectActivity showing the saved class, the
        // proposition with its state, and the two works.
        list.getAdapter().getView(0, null, list).performClick();
        Activity view = Host.next(records);
        assertTrue(view instanceof CheckDirectActivity);
        Host.show(view, "director-record-view");
        assertEquals("三年级(1)班", ((TextView) view.findViewById(R.id.tv_collection_class)).getText().toString());
        assertEquals("我的家乡--未批阅", ((TextView) view.findViewById(R.id.tv_collection_book_lesson)).getText().toString());
        assertEquals(Arrays.asList("王小明", "刘思雨"), names(view.findViewById(R.id.lv_homework)));
        // In this view mode the layout has no search button and the review button is not
        // clickable.
        assertNull(view.findViewById(R.id.btn_search));
        assertFalse(view.findViewById(R.id.checkHWD).isClickable());
    }
}
