package com.dorvizo.teachertools_shuzhou.common.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Commutil {

    /**
     * Spreads the buttons of a shown dialog evenly, so their text sits in the middle.
     */
    public static void setDialogButtonCenter(AlertDialog dialog) {
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (int w : which) {
            Button button = dialog.getButton(w);
            // Buttons the dialog does not have come back null and are skipped. Equal weights with
            // MATCH_PARENT width give each present button an equal share of the row, so two
            // buttons each get half.
            if (button != null && button.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.weight = 1;
                params.gravity = Gravity.CENTER;
                button.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the picture at the full width of the view, keeping its proportions.
     */
    public static void judgeAryn(Context context, ImageView imageView, int drawableRes) {
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(drawableRes);
    }

    /**
     * @return the file path behind a file:// or content:// uri, or null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Many providers, such as FileProvider links, do not return _data. For them the cursor is
        // null, has no row, or lacks the column, and path stays null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // A missing row and a null _data value both fall through to the copy.
        return path != null ? path : copyToCache(context, uri);
    }

    /**
     * A provider without _data (a FileProvider link): its stream copied into the cache directory under its display name.
     */
    private static String copyToCache(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        String name = null;
        if (cursor != null) {
            // getString(0) reads DISPLAY_NAME, the only column asked for. The column count check
            // guards against a provider that returns no columns.
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // new File(name).getName() strips any directory part from the provider's name, so the copy
        // always lands directly in the cache directory. A later uri with the same name overwrites
        // an earlier copy.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // Any failure gives null. This includes a stream that cannot be opened or a null
            // stream, which throws at read.
            return null;
        }
        return file.getAbsolutePath();
    }
}
