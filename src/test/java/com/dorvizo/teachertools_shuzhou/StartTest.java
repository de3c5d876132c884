/*
 * Runs the app's start flow with a local school server set as the proxy. WelcomeActivity asks for
 * storage permission and shows its welcome pager on a first run, then the splash screen leads to
 * home, whose two buttons open login and the offline menu. startToHome and lastPageButton do these
 * steps for the home-button test. Later runs skip the pages, and a refused permission ends in a
 * dialog whose left button closes the app.
 */
package com.dorvizo.teachertools_shuzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvizo.teachertools_shuzhou.activity.HomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.LoginActivity;
import com.dorvizo.teachertools_shuzhou.activity.SplashActivity;
import com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity;
import com.dorvizo.teachertools_shuzhou.activity.offline.OffLineViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** The start as a user runs it: permission, welcome pages, splash, home and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        server = SchoolServer.start().useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Granting on the application before Welcome starts means no denial has to be handled.
     */
    static void grantStorage() {
        shadowOf(TTApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Welcome with the permission allowed, through the pages on a first run; returns the home screen. */
    static HomeActivity startToHome() throws Exception {
        grantStorage();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class, null);
        // The pages are shown only on a first run; on later runs Welcome goes straight to splash.
        if (TTApplication.getInstance().isFirstRun()) {
            lastPageButton(welcome).performClick();
        }
        Activity splash = Host.next(welcome);
        assertTrue("" + splash, splash instanceof SplashActivity);
        Activity home = Host.next(splash);
        assertTrue("" + home, home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    /** The button on the last welcome page, the only page that shows one. */
    static View lastPageButton(WelcomeActivity welcome) {
        ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        // Jumps to the last page without animation, then idles so the pager lays that page out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Host.idle();
        View go = null;
        // The pager keeps neighbouring pages as children too, so the visible button is looked for
        // on each of them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_welcome_go);
            if (b.getVisibility() == View.VISIBLE) go = b;
        }
        assertNotNull(go);
        return go;
    }

    @Test
    public void firstRunShowsFourPagesThenHomeAndLaterRunsSkipThem() throws Exception {
        grantStorage();
        WelcomeActivity welcome = Host.start(WelcomeActivity.class, null);
        ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        // A first run has four welcome pages.
        assertEquals(4, pager.getAdapter().getCount());
        lastPageButton(welcome).performClick();
        assertTrue(welcome.isFinishing());
        Activity splash = Host.next(welcome);
        assertTrue(Host.next(splash) instanceof HomeActivity);
        // Splash finishes once home is started, so Back from home does not return to it.
        assertTrue(splash.isFinishing());

        // A second start is not a first run, so Welcome finishes at once and opens splash.
        WelcomeActivity again = Host.start(WelcomeActivity.class, null);
        assertTrue(again.isFinishing());
        assertTrue(Host.next(again) instanceof SplashActivity);
    }

    @Test
    public void refusedPermissionShowsDialogAndCancelCloses() {
        // No storage grant here, so setup makes Welcome request the permission.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand because Robolectric does not answer permission requests.
        welcome.onRequestPermissionsResult(289, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's left text button closes Welcome.
        dialog.findViewById(R.id.left_tView).performClick();
        assertTrue(welcome.isFinishing());
        // The permission request was recorded as a started activity, so it is consumed before
        // checking that nothing else was started.
        shadowOf(welcome).getNextStartedActivity(); // the permission request itself
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenLoginAndOfflineMenu() throws Exception {
        HomeActivity home = startToHome();
        home.findViewById(R.id.btn_online).performClick();
        assertTrue(Host.next(home) instanceof LoginActivity);
        // Home is still open after login was started, so the offline button can be tapped next.
        home.findViewById(R.id.btn_offline).performClick();
        Activity offline = Host.next(home);
        assertTrue(offline instanceof OffLineViewActivity);
        offline.findViewById(R.id.btn_class_dynamics_collection).performClick();
        // Only checks that the collection button opens some screen.
        assertNotNull(Host.next(offline));
    }
}
