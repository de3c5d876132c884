/*
 * Drives the class news screen under Robolectric against a SchoolServer that setUp starts and
 * tearDown stops for each test. openLive logs in as teacher 1001 and waits for the screen to load.
 * searchTwoClasses then ticks the first two classes and searches, so openLive must run first. From
 * there the tests check the listed news and the collection saved in the SQLite database. They also
 * reach that record from the home screen's offline records, open it and delete it. The last test
 * checks that ticking all classes is undone when the class list never loaded.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.HomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.ClassDynamicsActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.ClassDynamicsCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamics;
import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import schoolserver.SchoolServer;

/** Class news (班级动态) as a teacher runs it, and its offline records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassNewsTest {
    /**
     * Started with useAsProxy in each setUp, and stopped in each tearDown.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // The reset runs before anything else because liveNewsOfTwoClassesIsListedAndSaved expects
        // exactly one saved collection, so records from earlier tests must not carry over.
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logged in as 张伟 (teacher 1001: classes 501, 502 of type 1 and 503), as the login saves it. */
    private static ClassDynamicsActivity openLive() throws Exception {
        // The user id is set before Host.start, so the screen already has teacher 1001 when it
        // starts.
        TTApplication.getInstance().setUserInfo("user_id", "1001");
        ClassDynamicsActivity a = Host.start(ClassDynamicsActivity.class, null);
        // Waits until the latest dialog is no longer showing, so the class picker opened next
        // finds the teacher's three classes.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** Picks the teacher's first two classes (both of type 1) and searches; returns the news list. */
    private static ListView searchTwoClasses(ClassDynamicsActivity a) throws Exception {
        // The class picker is a dialog with a list; a count of three shows that all of the
        // teacher's classes arrived.
        a.findViewById(R.id.tv_spinner_classes).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView classes = picker.getListView();
        assertEquals(3, classes.getCount());
        // Positions 0 and 1 are ticked, and the positive button commits both choices before search
        // is clicked.
        classes.performItemClick(null, 0, 0);
        classes.performItemClick(null, 1, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.btn_search).performClick();
        ListView list = a.findViewById(R.id.lv_class_dynamics);
        // The reply arrives asynchronously, so the wait needs an adapter that is present and has
        // at least one row before the rows are read.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void liveNewsOfTwoClassesIsListedAndSaved() throws Exception {
        ClassDynamicsActivity a = openLive();
        ListView list = searchTwoClasses(a);
        Host.show(a, "class-news");
        // Each chosen class name is followed by a tab, including the last, so the text ends in a
        // tab.
        assertEquals("已选班级：三年级(1)班\t三年级(2)班\t",
                ((TextView) a.findViewById(R.id.tv_selected_classname)).getText().toString());
        ListAdapter rows = list.getAdapter();
        // Four news items come back across the two classes; checking the first and last names pins
        // down the order they are listed in.
        assertEquals(4, rows.getCount());
        assertEquals("孙悦", ((ClassDynamics) rows.getItem(0)).getName());
        assertEquals("王小明", ((ClassDynamics) rows.getItem(3)).getName());

        // One save writes one collection row holding the whole search result, so its info list has
        // the same four items as the screen.
        a.findViewById(R.id.btn_collection).performClick();
        assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
        List<ClassDynamicsCollection> saved = ClassDynamicsCollectionDao.getInstance()
                .getCollections(TTApplication.getInstance().getSQLiteDatabase());
        assertEquals(1, saved.size());
        assertEquals(4, saved.get(0).getResult().getInfo().size());
    }

    @Test
    public void offlineRecordIsLookedAtThenDeleted() throws Exception {
        ClassDynamicsActivity live = openLive();
        searchTwoClasses(live);
        // This save gives the records screen exactly one row to show.
        live.findViewById(R.id.btn_collection).performClick();

        // Reaches the records the way a user does: home, then offline, then class news records;
        // each Host.next takes the activity the previous click started.
        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        offline.findViewById(R.id.btn_class_dynamics_collection).performClick();
        Activity records = Host.next(offline);
        Host.show(records, "class-news-records");
        assertEquals("离线--班级动态记录", ((TextView) records.findViewById(R.id.title)).getText().toString());
        ListView list = records.findViewById(R.id.lv_classdynamics_collections);
        assertEquals(1, list.getAdapter().getCount());
        // The first child row's buttons are used below, both to open the record and to delete it.
        View row = list.getChildAt(0);
        assertEquals("三年级(1)班\t三年级(2)班\t", ((TextView) row.findViewById(R.id.tv_cname)).getText().toString());

        // Opening the record starts ClassDynamicsActivity again, now showing the collection info
        // layout with the saved classes and the four saved items.
        row.findViewById(R.id.btn_look).performClick();
        Activity look = Host.next(records);
        Host.show(look, "class-news-record-look");
        assertTrue(look instanceof ClassDynamicsActivity);
        assertEquals(View.VISIBLE, look.findViewById(R.id.layout_collection_info).getVisibility());
        assertEquals("三年级(1)班\t三年级(2)班\t",
                ((TextView) look.findViewById(R.id.tv_collection_class)).getText().toString());
        ListAdapter news = ((ListView) look.findViewById(R.id.lv_class_dynamics)).getAdapter();
        assertEquals(4, news.getCount());
        assertEquals("孙悦", ((ClassDynamics) news.getItem(0)).getName());

        // The delete button sits on the same row view in the records list; after idling, both the
        // list and the table are empty.
        row.findViewById(R.id.btn_delete).performClick();
        Host.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ClassDynamicsCollectionDao.getInstance()
                .getCollections(TTApplication.getInstance().getSQLiteDatabase()).size());

        // looking at a record that is not passed along goes back
        look = Host.start(ClassDynamicsActivity.class, new Intent(home, ClassDynamicsActivity.class).putExtra("view", true));
        assertTrue(look.isFinishing());
    }

    @Test
    public void allClassesWithNoClassListIsUndone() throws Exception {
        // With the server stopped before the screen opens, the class list is never loaded, which
        // is the case this test covers.
        server.stop();
        ClassDynamicsActivity a = openLive();
        CheckBox all = a.findViewById(R.id.cb_select_whole);
        // A click on the check box normally checks it; here it ends unchecked and a toast tells
        // the teacher to load the class list first.
        all.performClick();
        assertFalse(all.isChecked());
        assertEquals("找不到班级列表，请点击右边加载~！", ShadowToast.getTextOfLatestToast());
    }
}
