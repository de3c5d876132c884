/*
 * Walks the app screen by screen against a local SchoolServer that is set as the proxy, saving
 * each screen through Host.show under a numbered name so the pictures sort in the order they were
 * visited. start goes through the welcome pages, splash, home, offline and login screens, then
 * hands the login screen to loginScreens. loginScreens logs in, opens every online menu button,
 * then settings, and logs out back to home.
 */
package com.dorvizo.teachertools_shuzhou;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * The README's start command (not part of the test run): the replacement server and the app, from the launcher to home
 * and the screens home opens, each shown as texts and a PNG in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Started before any screen opens so the requests those screens make reach it; the port is
        // printed to the console.
        SchoolServer server = SchoolServer.start().useAsProxy();
        System.out.println("replacement school server on 127.0.0.1:" + server.port());
        StartTest.grantStorage();
        com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity welcome =
                Host.start(com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity.class, null);
        Host.show(welcome, "01-welcome");
        android.support.v4.view.ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        // Page 1 was already saved as 01-welcome, so i runs from 1 to 3 and names them
        // 01-welcome-2 to 01-welcome-4. Passing false to setCurrentItem skips the page animation,
        // so one Host.idle is enough before each picture.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i, false);
            Host.idle();
            Host.show(welcome, "01-welcome-" + (i + 1));
        }
        StartTest.lastPageButton(welcome).performClick();
        // The last welcome page leads through the splash screen to home, and each is taken with
        // Host.next from the screen before it.
        Activity splash = Host.next(welcome);
        Activity home = Host.next(splash);
        Host.waitMs(500);
        Host.show(home, "02-home");
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        Host.show(offline, "03-offline");
        // Online is tapped on home, not on the offline screen, because home is the screen that
        // starts login.
        home.findViewById(R.id.btn_online).performClick();
        Activity login = Host.next(home);
        Host.waitMs(1000);
        Host.show(login, "04-login");
        loginScreens(server, login);
        server.stop();
    }

    /** Login with a wrong password, then the right one, the online menu and its buttons, settings, log out, Online. */
    static void loginScreens(SchoolServer server, Activity login) throws Exception {
        // The server's current captcha is typed with a wrong password, so the failure the toast
        // reports comes from the password; its text is printed.
        LoginTest.tapLogin(login, "zhangwei", "000000", server.lastCaptchaCode());
        Host.waitMs(1000);
        System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Host.show(login, "05-login-wrong-password");
        Activity online = LoginTest.logIn((com.dorvizo.teachertools_shuzhou.activity.LoginActivity) login,
                "zhangwei", "123456", server);
        Host.show(online, "06-online");
        int[] buttons = {R.id.btn_assign_homework, R.id.btn_check_homework, R.id.btn_long_task, R.id.btn_tips,
            R.id.otherFunctions_btn, R.id.btn_offline};
        // Each button is clicked on the online screen, and Host.next(online) takes the screen it
        // started; the pictures are numbered 07-online-1 to 07-online-6 in the array's order.
        for (int i = 0; i < buttons.length; i++) {
            online.findViewById(buttons[i]).performClick();
            Activity a = Host.next(online);
            Host.waitMs(500);
            Host.show(a, "07-online-" + (i + 1));
        }
        online.findViewById(R.id.right_imgView).performClick();
        Activity set = Host.next(online);
        Host.show(set, "08-settings");
        set.findViewById(R.id.btn_logout).performClick();
        Activity home = Host.next(set);
        Host.show(home, "09-home-logged-out");
        home.findViewById(R.id.btn_online).performClick();
        Activity again = Host.next(home);
        Host.waitMs(1000);
        Host.show(again, "10-login-again");
    }
}
