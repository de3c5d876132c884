/*
 * Drives login and the screens around it through real activities, against a SchoolServer that is
 * started in setUp and stopped in tearDown for each test. The static helpers build on each other.
 * openLogin goes from the home screen to the login screen and waits for a captcha. tapLogin fills
 * the three fields and presses login. logIn reads the server's current captcha code, waits for the
 * login screen to finish and follows it to the online menu. Tests check toasts, visible texts, the
 * intents screens start, and the TTApplication state the flows leave behind.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.activity.ForgotPwdActivity;
import com.dorvizo.teachertools_shuzhou.activity.HomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.LoginActivity;
import com.dorvizo.teachertools_shuzhou.activity.SetActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.OffLineViewActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.BzceshiH5;
import com.dorvizo.teachertools_shuzhou.activity.online.OnLineManageActivity;
import com.dorvizo.teachertools_shuzhou.activity.online.OtherFunctionsActivity;
import com.dorvizo.teachertools_shuzhou.login.bean.School;
import com.dorvizo.teachertools_shuzhou.login.ui.LoginSelectAreaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import schoolserver.SchoolServer;

/** Log in (account, domain account, YiJia), choose the school, forgotten password, the online menu, settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before the server and any screen, so the app's static handles and singletons
        // belong to this test's application.
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no test inherits another's server.
        server.stop();
    }

    /** Home → Online: the login screen, once its captcha picture (80 px wide, not the fail picture) shows. */
    static LoginActivity openLogin() throws Exception {
        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_online).performClick();
        // Host.next builds the started screen for real, so whatever the login screen does on
        // creation, such as loading its captcha, runs here.
        LoginActivity login = (LoginActivity) Host.next(home);
        waitForCaptcha(login, null);
        return login;
    }

    /** Waits until the login screen shows a captcha other than the one read before (null: any). */
    static void waitForCaptcha(final Activity login, final Drawable before) throws Exception {
        final ImageView pic = login.findViewById(R.id.security_pic);
        // The check compares by reference, so only a new Drawable object counts. A bitmap 80 px
        // wide tells a served captcha apart from the fail picture.
        Host.waitFor(() -> pic.getDrawable() != before && pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 80);
    }

    /**
     * Sets the text directly with no key events; the screens read the fields only when a button is
     * clicked.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * All three fields are set on each call, so an empty string clears what an earlier call typed.
     * The click's outcome is not awaited; callers wait for a toast or for the screen to finish.
     */
    static void tapLogin(Activity login, String name, String pwd, String code) {
        type(login, R.id.edUserName, name);
        type(login, R.id.edUserPwd, pwd);
        type(login, R.id.security_et, code);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in and returns the online menu it opens. */
    static OnLineManageActivity logIn(LoginActivity login, String name, String pwd, SchoolServer server) throws Exception {
        // The code is read at tap time, so it must follow the latest waitForCaptcha; a code from
        // before a refresh is refused, as the wrong-captcha row shows.
        tapLogin(login, name, pwd, server.lastCaptchaCode());
        // Only a successful login finishes the login screen; after a failure this wait times out
        // after Host's 15 seconds.
        Host.waitFor(login::isFinishing);
        // Throws ClassCastException if the login started any screen other than the online menu.
        return (OnLineManageActivity) Host.next(login);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void domainAccountLoginChecksFieldsThenOpensOnlineMenu() throws Exception {
        LoginActivity login = openLogin();
        // Switches to domain-account mode, and the changed hint shows the switch took effect.
        login.findViewById(R.id.rl_yudengl).performClick();
        assertEquals("请输入域账号", ((EditText) login.findViewById(R.id.edUserName)).getHint().toString());

        // Fields are checked in order: empty name, then password, then captcha. Each missing field
        // gives its own toast, and the screen stays open.
        tapLogin(login, "", "", "");
        assertEquals("请输入域账号！", ShadowToast.getTextOfLatestToast());
        tapLogin(login, "zhangwei", "", "");
        assertEquals(login.getString(R.string.error_insert_password), ShadowToast.getTextOfLatestToast());
        tapLogin(login, "zhangwei", "123456", "");
        assertEquals(login.getString(R.string.error_insert_security_code), ShadowToast.getTextOfLatestToast());

        // A refresh must change both the picture object and the code the server last issued.
        String code = server.lastCaptchaCode();
        Drawable before = ((ImageView) login.findViewById(R.id.security_pic)).getDrawable();
        login.findViewById(R.id.security_refresh).performClick();
        waitForCaptcha(login, before);
        assertNotEquals(code, server.lastCaptchaCode());

        // zhangwei/123456 leads to the welcome for 张伟 and stores user 1001 and school sz0508 in
        // the app.
        OnLineManageActivity online = logIn(login, "zhangwei", "123456", server);
        assertEquals("欢迎您，张伟老师", text(online, R.id.tv_info));
        TTApplication app = TTApplication.getInstance();
        assertTrue(app.hasLogin());
        assertEquals("1001", app.getUserInfo("user_id"));
        assertEquals("sz0508", TTApplication.getSchoolId(online));
    }

    @Test
    public void wrongPasswordOrCaptchaOrUserToastsAndRenewsCaptcha() throws Exception {
        LoginActivity login = openLogin();
        // Each row holds name, password, captcha and the expected toast. The first row's code is
        // read when the array is built, which is still current for the first try. A null captcha
        // is read at tap time, after the earlier failures have renewed it.
        String[][] tries = {
            {"zhangwei", "000000", server.lastCaptchaCode(), "用户名或密码错误"},
            {"zhangwei", "123456", "XXXX", "验证码错误,请重新输入"},
            {"nobody", "123456", null, "用户不存在"},
        };
        for (String[] t : tries) {
            // Captured before the tap so waitForCaptcha can see each failure replace the picture.
            Drawable before = ((ImageView) login.findViewById(R.id.security_pic)).getDrawable();
            tapLogin(login, t[0], t[1], t[2] == null ? server.lastCaptchaCode() : t[2]);
            Host.waitFor(() -> t[3].equals(ShadowToast.getTextOfLatestToast()));
            waitForCaptcha(login, before);
            // A failed login of any kind keeps the login screen open.
            assertFalse(login.isFinishing());
        }
        assertFalse(TTApplication.getInstance().hasLogin());
    }

    /** A scanned login code (the scanner screen's result) keeps its https address; a reply that is no JSON is a failed login. */
    @Test
    public void scanLoginKeepsHttpsAndAnErrorPageFails() throws Exception {
        // A local HTTP server on a free port that answers every path with status 200 and an HTML
        // error page instead of JSON.
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] b = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        page.start();
        try {
            LoginActivity login = openLogin();
            scan(login, "https://school.example");
            assertEquals("https://school.example/", TTApplication.getInstance().getAPPInfo("school_url"));
            Host.waitFor(() -> login.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
            // Clears the earlier toast, so the next wait cannot be met by the first failure's
            // message.
            ShadowToast.reset();
            // A bare host and port pointing at the local HTML page, whose reply must also end in a
            // failed login.
            scan(login, "127.0.0.1:" + page.getAddress().getPort());
            Host.waitFor(() -> login.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(TTApplication.getInstance().hasLogin());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            page.stop(0);
        }
    }

    /**
     * Delivers the result the scanner screen would return: request code 100, RESULT_OK, and a
     * JSON-like login code in the result extra.
     */
    private static void scan(LoginActivity login, String serverUrl) {
        String code = "{serverUrl:'" + serverUrl + "',alias:'zhangwei',sign:'s1',domainId:'sz0508',datestr:'20261218'}";
        shadowOf(login).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    @Test
    public void chooseSchoolByRegionAndByNameShowsAndKeepsIt() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_choose).performClick();
        // Each step waits until the list's first item is the expected name, then taps row 0:
        // province, city, district, then school.
        LoginSelectAreaActivity area = (LoginSelectAreaActivity) Host.next(login);
        ListView list = list(area);
        for (String name : new String[] {"江苏省", "苏州市", "姑苏区", "苏州市姑苏实验小学"}) {
            Host.waitFor(() -> list.getAdapter() != null && name.equals(list.getAdapter().getItem(0)));
            list.performItemClick(null, 0, 0);
        }
        // Picking a school finishes the picker with result code 1003.
        assertTrue(area.isFinishing());
        assertEquals(1003, shadowOf(area).getResultCode());
        // The picker's result is not passed back on its own here, so the test hands its result
        // intent to the login screen.
        shadowOf(login).receiveResult(new Intent(login, LoginSelectAreaActivity.class), 1003,
                shadowOf(area).getResultIntent());
        assertEquals("苏州市姑苏实验小学", text(login, R.id.tv_choose));
        TTApplication app = TTApplication.getInstance();
        assertEquals("sz0508", app.getSchoolBackupedData("id_"));
        assertEquals("sz0508", TTApplication.getSchoolId(login));
        // The chosen school's city name is saved along with the school id.
        assertEquals("苏州市", app.getCityBackupedData("name_"));

        login.findViewById(R.id.tv_choose).performClick();
        LoginSelectAreaActivity search = (LoginSelectAreaActivity) Host.next(login);
        // A search by part of a name; the path label then shows the query.
        type(search, R.id.et_search_school, "姑苏");
        search.findViewById(R.id.btn_search_school).performClick();
        Host.waitFor(() -> text(search, R.id.tv_area_path).equals("搜索：姑苏"));
        assertEquals("苏州市姑苏实验小学", list(search).getAdapter().getItem(0));
        list(search).performItemClick(null, 0, 0);
        assertEquals("sz0508", ((School) shadowOf(search).getResultIntent().getSerializableExtra("school")).getId());

        // A third picker with nothing typed: search shows the recent searches, led by the school
        // the search above picked.
        login.findViewById(R.id.tv_choose).performClick();
        area = (LoginSelectAreaActivity) Host.next(login);
        area.findViewById(R.id.btn_search_school).performClick();
        assertEquals("最近搜索", text(area, R.id.tv_area_path));
        assertEquals("苏州市姑苏实验小学", list(area).getAdapter().getItem(0));
    }

    private static ListView list(Activity area) {
        return area.findViewById(R.id.lv_area);
    }

    @Test
    public void forgotPasswordAsksPhoneThenSetsNewPassword() throws Exception {
        HomeActivity home = StartTest.startToHome();
        home.findViewById(R.id.btn_online).performClick();
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        // Built with its own controller rather than Host.next, so this same screen can later
        // receive a new intent through controller.newIntent.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        LoginActivity login = controller.get();
        waitForCaptcha(login, null);

        // lina gets the no-phone toast instead of a password reset screen.
        type(login, R.id.edUserName, "lina");
        login.findViewById(R.id.tvForgetPwd).performClick();
        Host.waitFor(() -> login.getString(R.string.text_forgot_no_phone1).equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.edUserName, "zhangwei");
        login.findViewById(R.id.tvForgetPwd).performClick();
        // The phone lookup finishes in the background, so the test waits until the login screen
        // starts the next screen.
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ForgotPwdActivity forgot = (ForgotPwdActivity) Host.next(login);
        assertEquals("绑定手机：13800000001", text(forgot, R.id.tv_phone));
        type(forgot, R.id.et_new_pwd, "abc123");
        // Mismatched passwords are refused at once with a toast; the screen stays open.
        type(forgot, R.id.et_confirm_pwd, "abc124");
        forgot.findViewById(R.id.btn_submit_pwd).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_confirm_pwd, "abc123");
        forgot.findViewById(R.id.btn_submit_pwd).performClick();
        Host.waitFor(forgot::isFinishing);

        // The reset returns to the existing login screen with CLEAR_TOP. Delivered through
        // newIntent, it fills in the new password, which then logs in.
        Intent back = shadowOf(forgot).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(back);
        assertEquals("abc123", text(login, R.id.edUserPwd));
        assertEquals("欢迎您，张伟老师", text(logIn(login, "zhangwei", "abc123", server), R.id.tv_info));
    }

    @Test
    public void yijiaLoginOpensOnlineMenu() throws Exception {
        StartTest.grantStorage();
        // A YiJia intent carries a username and id and logs in with no form or captcha; the login
        // screen finishes by itself.
        Intent intent = new Intent(TTApplication.getInstance(), LoginActivity.class)
                .putExtra("from", "yijia").putExtra("username", "wangfang").putExtra("id", "yj1003");
        LoginActivity login = Host.start(LoginActivity.class, intent);
        Host.waitFor(login::isFinishing);
        assertEquals("欢迎您，王芳老师", text(Host.next(login), R.id.tv_info));
    }

    @Test
    public void onlineMenuButtonsOpenTheSchoolPagesOtherFunctionsAndOffline() throws Exception {
        OnLineManageActivity online = logIn(openLogin(), "zhangwei", "123456", server);
        // Each pair is a button and the kind number that its H5 page URL carries, matched by index
        // with titles.
        int[][] pages = {{R.id.btn_assign_homework, 1}, {R.id.btn_check_homework, 2}, {R.id.btn_long_task, 8},
            {R.id.btn_tips, 6}};
        String[] titles = {"布置作业", "查阅作业", "长期任务", "小贴士"};
        for (int i = 0; i < pages.length; i++) {
            online.findViewById(pages[i][0]).performClick();
            BzceshiH5 h5 = (BzceshiH5) Host.next(online);
            assertEquals(titles[i], text(h5, R.id.title));
            String url = shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl();
            // The URL is built from the school address, the kind, teacher 1001 and school sz0508.
            assertEquals("http://school.example/h5/page?kind=" + pages[i][1] + "&teacherId=1001&domain=sz0508", url);
            // Fetches the page through the test server to check it shows the page title and the
            // teacher's name.
            try (InputStream in = new URL(url).openStream()) {
                String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                assertTrue(page, page.contains("<h1>" + titles[i] + "</h1>") && page.contains("张伟老师"));
            }
            // Back finishes the H5 screen before the next button is tried.
            h5.findViewById(R.id.back_imgView).performClick();
            assertTrue(h5.isFinishing());
        }
        online.findViewById(R.id.otherFunctions_btn).performClick();
        Activity other = Host.next(online);
        assertTrue(other instanceof OtherFunctionsActivity);
        assertEquals("其他功能", text(other, R.id.title));
        online.findViewById(R.id.btn_offline).performClick();
        assertTrue(Host.next(online) instanceof OffLineViewActivity);
    }

    @Test
    public void settingsLogOutMakesOnlineAskToLogInAgain() throws Exception {
        OnLineManageActivity online = logIn(openLogin(), "zhangwei", "123456", server);
        online.findViewById(R.id.right_imgView).performClick();
        SetActivity set = (SetActivity) Host.next(online);
        // The update check only toasts that it is checking, at the moment of the click.
        set.findViewById(R.id.btn_check_update).performClick();
        assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());

        // Logging out finishes the online menu and starts home with close=true. With the login
        // state cleared, Online leads to the login screen again.
        set.findViewById(R.id.btn_logout).performClick();
        Host.idle();
        assertTrue(online.isFinishing());
        Intent toHome = shadowOf(set).getNextStartedActivity();
        assertTrue(toHome.getBooleanExtra("close", false));
        HomeActivity home = Host.start(HomeActivity.class, toHome);
        assertFalse(TTApplication.getInstance().hasLogin());
        home.findViewById(R.id.btn_online).performClick();
        assertTrue(Host.next(home) instanceof LoginActivity);
    }
}
