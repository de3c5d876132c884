package com.dorvizo.teachertools_shuzhou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test host: starts screens as the app would, waits for their background work, and shows what they show. */
public final class Host {
    private Host() {}

    /** The app keeps static handles on itself and its preferences, which would outlive each test's fresh app. */
    public static void fresh() throws Exception {
        java.lang.reflect.Field f = TTApplication.class.getDeclaredField("mSharedPreferences");
        f.setAccessible(true);
        f.set(null, null);
        f = TTApplication.class.getDeclaredField("mApplication");
        f.setAccessible(true);
        f.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        // Singletons that keep the first app's database helper, or a check an earlier test left running.
        com.dorvizo.teachertools_shuzhou.common.database.DBUtils.instance = null;
        f = com.dorvizo.teachertools_shuzhou.common.utils.APPUpdater.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** What a login of teacher 1001 (zhangwei, school sz0508) leaves behind (LoginTask.saveData). */
    public static void loggedIn(String name) {
        TTApplication app = TTApplication.getInstance();
        app.setTeacherId("1001");
        app.putSchoolBackupData("id_", "sz0508");
        app.setUserInfo(new String[] {"user_id", "user_name", "user_pwd"}, "1001", name, "555444");
        app.setHasLogin(true);
    }

    /** Builds and shows a screen for an intent, as the system does when a screen calls startActivity. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** The screen that {@code from} started last, started for real; null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || i.getComponent() == null) return null;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return start(cls, i);
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (HTTP, AsyncTask) finish, running main-thread callbacks, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    public static void waitMs(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(20); }
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
            CharSequence h = ((TextView) v).getHint();
            if ((t == null || t.length() == 0) && h != null && h.length() > 0) out.add("(" + h + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Prints a screen's visible texts (and of its open dialog) and writes a PNG of it to target/screens. */
    public static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + name + " (" + a.getClass().getSimpleName() + "): " + texts(root));
        save(root, name);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            System.out.println("   dialog: " + texts(dv));
            save(dv, name + "-dialog");
        }
    }

    private static void save(View v, String name) throws Exception {
        int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            h = Math.max(1, v.getMeasuredHeight());
            v.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
