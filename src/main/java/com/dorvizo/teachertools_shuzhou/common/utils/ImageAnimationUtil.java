/*
 * Plays frame animations on ImageViews, caching one AnimationDrawable per ImageView within each
 * Activity. init must run first: it keeps the Application context and registers lifecycle
 * callbacks that record created activities in order, remember the last resumed one by weak
 * reference and, on destruction, stop and drop that activity's animations. Callers chain load,
 * setDuration and setOneShot on the single shared instance, then call into, which finds the top
 * activity's map, builds or reuses the drawable and restarts it. Because the settings live on that
 * one instance, they carry over from one call to the next.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ImageAnimationUtil {

    private ImageAnimationUtil() {
    }

    /**
     * The single instance, returned by getInstance and by every builder method.
     */
    private static ImageAnimationUtil util = new ImageAnimationUtil();
    private static WeakReference<Activity> activityWeakReference;
    private static Context mContext;
    /**
     * Frame resources, looping flag and per-frame duration in milliseconds (500 by default)
     * persist between calls because every caller shares this instance.
     */
    private int[] imgs;
    private boolean isOnce = false;
    private int duration = 500;

    /**
     * 维护每个Activity和其中ImageView动画的映射关系
     */
    private static Map<Activity, Map<ImageView, AnimationDrawable>> managerMap = new HashMap<>();

    public static ImageAnimationUtil getInstance() {
        return util;
    }

    /**
     * 暂存application中所有的activity, activityWeakReference中的activity为null时, 使用最顶部的activity来进行操作
     */
    private static List<Activity> activities = new ArrayList<>();

    public void init(Application application) {
        // Stores the Application context, which lives as long as the process, rather than an
        // Activity.
        util.mContext = application;
        //将内部类注册进去
        application.registerActivityLifecycleCallbacks(new InnerManager());
    }

    /**
     * 获取资源文件的图片资源
     *
     * @param resId
     */
    public ImageAnimationUtil load(int[] resId) {
        util.imgs = resId;
        return util;
    }

    /**
     * @param imageView
     * @throws NullPointerException if context is null
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public synchronized void into(ImageView imageView) {
        //如果mContext没有初始化就抛NPE
        if (mContext == null) {
            throw new NullPointerException("未在application中初始化");
        }
        // Does nothing when no frames were loaded, the view is null or no activity has been
        // created since init.
        if (imgs != null && imageView != null && activities.size() > 0) {
            Activity topActivity = getTopActivity();
            //找到当前这个页面
            Map<ImageView, AnimationDrawable> map = managerMap.get(topActivity);
            // map is null for an activity created before init registered the callbacks, so views
            // in it get no animation.
            if (null != map) {
                //获取对应的AnimationDrawable
                AnimationDrawable animationDrawable = map.get(imageView);
                // Frames and duration are read only when this view's drawable is first built, so
                // later load or setDuration calls leave a cached drawable unchanged, while
                // setOneShot applies on each call.
                if (null == animationDrawable) {//如果为空则是第一次
                    animationDrawable = new AnimationDrawable();
                    int[] imgs = this.imgs;
                    for (int i = 0; i < imgs.length; i++) {
                        Drawable drawable = mContext.getResources().getDrawable(imgs[i]);
                        animationDrawable.addFrame(drawable, duration);
                    }
                    map.put(imageView, animationDrawable);
                }
                // start() has no effect on a running animation, so stopping first makes it play
                // again.
                stopAnimation(animationDrawable);
                imageView.setBackground(animationDrawable);
                animationDrawable.setOneShot(isOnce);
                animationDrawable.start();
            }
        }
    }

    public ImageAnimationUtil setOneShot(boolean isOnce) {
        this.isOnce = isOnce;
        return util;
    }

    public ImageAnimationUtil setDuration(int duration) {
        this.duration = duration;
        return util;
    }

    /**
     * 结束动画
     */
    private static void stopAnimation(AnimationDrawable animationDrawable) {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * 获取最顶部的activity
     *
     * @return activity
     */
    private Activity getTopActivity() {
        // Prefers the last resumed activity while it is still reachable; otherwise the last
        // created one still listed, and null only when the list is empty.
        Activity activity = activityWeakReference == null ? null : activityWeakReference.get();
        if (activity == null) {
            if (activities.size() > 0) {
                activity = activities.get(activities.size() - 1);
            } else {
                activity = null;
            }
        }
        return activity;
    }

    private static class InnerManager implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains checks keep a repeated callback for the same activity from adding a
            // second list entry or replacing its existing map.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            if (!managerMap.containsKey(activity)) {
                managerMap.put(activity, new HashMap<ImageView, AnimationDrawable>());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            //更新弱引用中的activity
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //如果managerMap有这个activity
            if (managerMap.containsKey(activity)) {
                // Stops every cached animation of the activity before clearing and removing its
                // map and list entry, so neither static collection keeps the destroyed activity or
                // its views.
                Map<ImageView, AnimationDrawable> map = managerMap.get(activity);
                Set<ImageView> imageViews = map.keySet();
                for (ImageView iv : imageViews) {
                    stopAnimation(map.get(iv));
                }
                map.clear();
                managerMap.remove(activity);
            }
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }
}
