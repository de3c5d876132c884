/*
 * Image helpers: one call handed straight to Commutil.judgeAryn, and a crop that turns the centred
 * square of a bitmap into a round picture by painting a circle filled through a BitmapShader.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

public class ImageViewUtils {

    /** Same as Commutil.judgeAryn. */
    public static void judgeAryn(Context context, ImageView imageView, int drawableRes) {
        Commutil.judgeAryn(context, imageView, drawableRes);
    }

    /**
     * @return the middle square of bitmap cut to a circle
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts the source so its centre lands on the output's centre: a 200x100 bitmap gives
        // size 100 and a shift of (-50, 0), so the circle at (100, 50) with radius 50 fills the
        // 100x100 output.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }
}
