/*
 * Keeps at most one progress dialog on screen through a single static field. Each showDialog call
 * first dismisses whatever dialog that field holds, then builds a new ProgressDialog, stores it
 * and shows it. showWaitDialog and showDialogRes resolve a string resource and delegate with
 * cancelable and indeterminate both false. dismissDialog may be called at any time and does
 * nothing when no dialog is showing.
 */
package com.telnevio.community.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.itgreal.home.R;
import com.telnevio.community.ui.dialog.ProgressDialog;

public class ProgressUtil {

    public static final String TAG = ProgressUtil.class.getSimpleName();

    /**
     * Shared by every caller and replaced on each show; nothing here sets it back to null, so
     * dismissDialog relies on isShowing to skip a dialog that is already gone.
     */
    public static Dialog dialog;

    public static void dismissDialog() {

        // The catch keeps a failure inside dismiss from reaching the caller, so showDialog can
        // still go on to build the next dialog.
        if(dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public static void showWaitDialog(Context context) {

        showDialog(context, context.getString(R.string.wait), false, false);
    }
    public static void showDialogRes(Context context, int id) {
        showDialog(context, context.getString(id), false, false);
    }

    public static void showDialog(Context context, String message, boolean cancelable, boolean indeterminate) {
        if (context == null) {
            return;
        }
        dismissDialog();
        try {
            // The indeterminate branch ignores message and uses the three-argument constructor;
            // otherwise a null or empty message is passed on as an empty string.
            if (indeterminate) {
               dialog = new ProgressDialog(context,"",true);
            } else {
                if (TextUtils.isEmpty(message)) {
                    dialog = new ProgressDialog(context,"");
                } else {
                    dialog = new ProgressDialog(context,message);
                }
            }
            dialog.setCancelable(cancelable);
            // Back handling is installed only for cancelable dialogs: the first Back press (repeat
            // count 0) dismisses and is consumed, while repeats from a held key fall through
            // unhandled.
            if (cancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog1.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
