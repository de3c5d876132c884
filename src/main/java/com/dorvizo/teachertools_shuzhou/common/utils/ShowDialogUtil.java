/*
 * Keeps at most one progress dialog in the static field pd: every show first closes the previous
 * one, and closeProgress dismisses it and clears the field. The alert helpers build a new
 * AlertDialog on each call and keep no reference to it.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One shared progress dialog, plus plain message dialogs.
 */
public class ShowDialogUtil {

    /** The progress dialog now shown, or null. */
    public static ProgressDialog pd;

    public static void showProress(Context context, String msg) {
        showProressNotCancel(context, msg, true);
    }

    public static void showProressNotCancel(Context context, String msg, boolean cancelable) {
        // Closing first means a second show never leaves an earlier dialog on screen with nothing
        // left to close it.
        closeProgress();
        pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.setCancelable(cancelable);
        // Touches outside never dismiss it, even when it is cancelable.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    public static void closeProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Cleared even when the dialog is no longer showing, for example after back cancelled it.
        pd = null;
    }

    public static void showDialog(Context context, String msg) {
        // A button with a null listener still dismisses the dialog when pressed.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public static void showAlertDialog(Context context, String title, String msg, String posText,
            DialogInterface.OnClickListener posListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(posText, posListener).show();
    }

    public static void showAlertDialog(Context context, String title, String msg, String posText,
            DialogInterface.OnClickListener posListener, String negText,
            DialogInterface.OnClickListener negListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(posText, posListener)
                .setNegativeButton(negText, negListener).show();
    }
}
