/*
 * Turns a Base64 string into a Bitmap and shows it directly in an ImageView, with no cache
 * involved, falling back to an error resource.
 */
package com.dorvizo.teachertools_shuzhou.activity.online.pps.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

public class GlideUtils {

    /**
     * Shows a Base64-encoded image without caching it; shows errorRes when it cannot be decoded.
     */
    public static void loadImageNoCacheByBase64(Activity activity, String base64, ImageView imageView, int errorRes) {
        Bitmap bitmap = null;
        try {
            // Bad Base64 throws and is caught, leaving bitmap null. decodeByteArray also returns
            // null when the bytes are not an image.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either failure path ends here with the errorRes drawable.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(errorRes);
        }
    }
}
