package com.dorvizo.teachertools_shuzhou.activity.online.pps.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;

/**
 * Message dialogs whose buttons the caller wires up; the dialog is returned not yet shown.
 */
public class MyDialogUtils {

    /**
     * Buttons: R.id.left_tView (cancel) and R.id.right_tView (confirm).
     */
    public static Dialog getTwoBtnDialog(Context context, String message) {
        return getDialog(context, R.layout.dialog_two_btn, message);
    }

    /**
     * Button: R.id.ok_btn.
     */
    public static Dialog getOneBtnDialog(Context context, String message) {
        return getDialog(context, R.layout.dialog_one_btn, message);
    }

    private static Dialog getDialog(Context context, int layoutId, String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        ((TextView) dialog.findViewById(R.id.message_tView)).setText(message);
        return dialog;
    }
}
