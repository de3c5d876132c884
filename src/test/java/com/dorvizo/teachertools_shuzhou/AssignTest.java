/*
 * Drives the three assign screens against a fresh SchoolServer, logging in through the real login
 * screen before every test. tap, choose and setDate handle the screens' choosers and date pickers.
 * rows and search read the history list back, treating rowSize texts as one row. Each test that
 * assigns then filters the history by class and checks what the list shows.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.LoginActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.AssignDirectActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.AssignHomeWorkActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.AssignTestActivity;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import schoolserver.SchoolServer;

/** Assigning homework, tests and director topics to two classes, and their histories. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssignTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
        logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as zhangwei on the login screen, reading the captcha off the server. */
    private void logIn() throws Exception {
        StartTest.grantStorage();
        LoginActivity login = Host.start(LoginActivity.class, null);
        // A captcha code exists only after the server has answered, and ShowDialogUtil.pd being
        // null means that request's progress dialog is gone. Both must hold so the fields are not
        // filled while the reply is still being handled.
        Host.waitFor(() -> server.lastCaptchaCode() != null && ShowDialogUtil.pd == null); // the captcha's reply handled
        ((EditText) login.findViewById(R.id.edUserName)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.edUserPwd)).setText("123456");
        ((EditText) login.findViewById(R.id.security_et)).setText(server.lastCaptchaCode());
        login.findViewById(R.id.btn_login).performClick();
        // Waits on the application's login flag rather than on a screen, so the assign screen each
        // test opens next belongs to a logged-in user.
        Host.waitFor(() -> TTApplication.getInstance().hasLogin());
    }

    /** Taps a view and waits for the chooser (or date picker) it opens. */
    private static AlertDialog tap(Activity a, int id) throws Exception {
        // The dialog open before the click is kept, so only a newly shown one passes the wait.
        // ProgressDialog is a subclass of AlertDialog, so it is excluded, which lets the wait skip
        // a loading dialog that shows first. DatePickerDialog is an AlertDialog too, which is why
        // setDate can open its picker through tap.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(id).performClick();
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks or picks the items of a chooser; a multi-choice chooser is then confirmed. */
    private static void choose(AlertDialog d, int... items) {
        ListView list = d.getListView();
        for (int i : items) {
            // Position and id are both i. In a multi-choice list each click toggles the item, so
            // an index passed twice would end up unticked.
            list.performItemClick(null, i, i);
        }
        // A single-choice chooser acts on the item click itself, so only a multi-choice list needs
        // its positive button; Host.idle then lets the screen handle the choice.
        if (list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Host.idle();
    }

    /** Today plus days, as yyyy-MM-dd, set through the date picker that id opens. */
    private static String setDate(Activity a, int id, int days) throws Exception {
        // Calendar carries days over month and year ends; for example, the 28th of a 30-day month
        // plus 7 gives the 5th of the next month. Calendar.MONTH is zero-based, as updateDate
        // expects, so it is passed as is. The returned yyyy-MM-dd string is the same date, and the
        // tests compare it with what the screen shows.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog d = (DatePickerDialog) tap(a, id);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void waitToast(String text) throws Exception {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the history rows the list shows, three per row (title, end, remark), in order. */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.lv_homework_history);
        List<String> out = new ArrayList<>();
        // The count includes a footer whose item is null, and the footer is skipped. Each row's
        // view is built fresh with getView and its texts are added to one flat list, so row k
        // starts at index k × rowSize.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item == null) continue; // the "more" footer
            out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void search(Activity a, int button, int count) throws Exception {
        a.findViewById(button).performClick();
        Host.waitFor(() -> {
            ListView list = a.findViewById(R.id.lv_homework_history);
            // Dividing the number of texts by rowSize gives the row count. The adapter is checked
            // first because the list has none until a search answers. A count of 0 passes once the
            // adapter holds nothing but the footer.
            return list.getAdapter() != null && rows(a).size() / rowSize(a) == count;
        });
    }

    private static int rowSize(Activity a) {
        // Director topic rows show two texts, the remark and the end time, as the last test's
        // two-element list shows; the other screens show three.
        return a instanceof AssignDirectActivity ? 2 : 3;
    }

    @Test
    public void assignHomeworkToTwoClassesThenPageItsHistory() throws Exception {
        AssignHomeWorkActivity a = Host.start(AssignHomeWorkActivity.class, null);
        // Items 0 and 1 pick two classes, and lessons 0 to 11 tick twelve lessons, which is why
        // the history later holds twelve rows.
        choose(tap(a, R.id.tv_spinner_classes), 0, 1);
        choose(tap(a, R.id.tv_spinner_books), 0);
        choose(tap(a, R.id.tv_spinner_lessons), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        String end = setDate(a, R.id.dp_end_time, 7);
        ((EditText) a.findViewById(R.id.tv_remark)).setText("读三遍");
        ((android.widget.CheckBox) a.findViewById(R.id.cb_sige)).setChecked(true);
        // Each chosen class name is followed by a tab, including the last.
        assertEquals("三年级(1)班\t三年级(2)班\t", ((TextView) a.findViewById(R.id.tv_spinner_classes)).getText().toString());
        a.findViewById(R.id.btn_submit_homework).performClick();
        waitToast("提交成功");

        choose(tap(a, R.id.tv_spinner_classes_assignhwr), 1);
        // With the second class as filter, the first page shows 10 rows. The footer then brings
        // the rest, 12 rows × 3 texts = 36. Index 33 = 11 × 3 is the title of the twelfth row, so
        // the list runs from Unit 12 down to Unit 1.
        search(a, R.id.btn_search, 10);
        Host.show(a, "assign-homework");
        List<String> rows = rows(a);
        assertEquals("牛津英语 3A--Unit 12 Let's go", rows.get(0));
        assertEquals("截止时间：" + end, rows.get(1));
        assertEquals("读三遍", rows.get(2));
        ListView list = a.findViewById(R.id.lv_homework_history);
        // The last adapter position is the footer. Its view is built and its button clicked
        // directly, because the list is never laid out here.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.btn_show_more).performClick(); // the "more" footer
        Host.idle();
        assertEquals(12 * 3, rows(a).size());
        assertEquals("牛津英语 3A--Unit 1 Hello", rows(a).get(33));

        // With the filter's end date set to today plus 8, one day after the end date assigned
        // above, the search expects no rows.
        setDate(a, R.id.dp_end_time_assignhwr, 8);
        search(a, R.id.btn_search, 0);
    }

    @Test
    public void submitChecksMissingClassAndPastDate() throws Exception {
        AssignHomeWorkActivity a = Host.start(AssignHomeWorkActivity.class, null);
        a.findViewById(R.id.btn_submit_homework).performClick();
        // Tapped with nothing chosen, so the class check is the one that fails.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        choose(tap(a, R.id.tv_spinner_classes), 0);
        // A date of yesterday is refused with a toast, and the field is left empty. The next
        // submit therefore fails on the missing date, because a class is now chosen.
        setDate(a, R.id.dp_end_time, -1);
        assertEquals("截止时间不能早于今天", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.dp_end_time)).getText().toString());
        a.findViewById(R.id.btn_submit_homework).performClick();
        assertEquals("请设置截止时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assignTestToTwoClassesThenListIt() throws Exception {
        AssignTestActivity a = Host.start(AssignTestActivity.class, null);
        // After type 1 is picked, a second chooser with one test opens on its own. tap needs a
        // click, so the wait here watches for a non-progress list of exactly one entry instead.
        choose(tap(a, R.id.assign_type), 1);
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && ((AlertDialog) d).getListView().getCount() == 1;
        });
        choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        assertEquals("三年级口语测评", ((TextView) a.findViewById(R.id.tv_spinner_tests)).getText().toString());
        choose(tap(a, R.id.tv_spinner_classes), 0, 1);
        choose(tap(a, R.id.tv_spinner_lessons_exam), 0, 1);
        setDate(a, R.id.dp_end_time, 3);
        ((EditText) a.findViewById(R.id.tv_remark)).setText("认真作答");
        a.findViewById(R.id.btn_submit_homework_test).performClick();
        waitToast("布置作业成功");

        choose(tap(a, R.id.tv_spinner_classes_assignhwr), 1);
        // Two rows are expected. Index 3 is the second row's title, at 1 × 3, so the later test is
        // listed first.
        search(a, R.id.btn_search_test, 2);
        Host.show(a, "assign-test");
        List<String> rows = rows(a);
        assertEquals("口语测评二", rows.get(0));
        assertEquals("认真作答", rows.get(2));
        assertEquals("口语测评一", rows.get(3));
    }

    @Test
    public void assignDirectorTopicToTwoClassesThenListIt() throws Exception {
        AssignDirectActivity a = Host.start(AssignDirectActivity.class, null);
        choose(tap(a, R.id.tv_spinner_classes), 0, 1);
        // A date offset of 0 (today) is accepted, unlike the -1 case above.
        String end = setDate(a, R.id.dp_end_time, 0);
        ((EditText) a.findViewById(R.id.tv_remark)).setText("我的'家乡'"); // an apostrophe reaches the server as typed
        a.findViewById(R.id.btn_submit_homework).performClick();
        waitToast("提交数据成功");

        choose(tap(a, R.id.tv_spinner_classes_assignhwr), 0);
        // The history is filtered by the first class and an end date of today, matching the topic
        // just assigned.
        setDate(a, R.id.dp_end_time_direct, 0);
        search(a, R.id.btn_search, 1);
        Host.show(a, "assign-direct");
        assertEquals(java.util.Arrays.asList("我的'家乡'", "截止时间：" + end), rows(a));
    }
}
