// Stand-in for xUtils 2 (com.lidroid.xutils, not on any registry): only the members the app uses.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hands the loading on to Universal-Image-Loader, which TTApplication initialises; its memory and disk
 * caches are the ones used, so the cache path and sizes given here are not used.
 */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
    }

    public <T extends View> void display(final T container, String uri, final BitmapLoadCallBack<T> callBack) {
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.onLoadCompleted(container, imageUri, loadedImage, null, null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadFailed(container, imageUri, null);
            }
        });
    }
}
