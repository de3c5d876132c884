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
        SchoolServer server = SchoolServer.start().useAsProxy();
        System.out.println("replacement school server on 127.0.0.1:" + server.port());
        StartTest.grantStorage();
        com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity welcome =
                Host.start(com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity.class, null);
        Host.show(welcome, "01-welcome");
        android.support.v4.view.ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i, false);
            Host.idle();
            Host.show(welcome, "01-welcome-" + (i + 1));
        }
        StartTest.lastPageButton(welcome).performClick();
        Activity splash = Host.next(welcome);
        Activity home = Host.next(splash);
        Host.waitMs(500);
        Host.show(home, "02-home");
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        Host.show(offline, "03-offline");
        home.findViewById(R.id.btn_online).performClick();
        Activity login = Host.next(home);
        Host.waitMs(1000);
        Host.show(login, "04-login");
        server.stop();
    }
}
