package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.itgreal.home.R;

/**
 * A spinner with a message (none when the message is empty or the dialog is indeterminate), as
 * ProgressUtil shows it while a request runs.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String message) {
        this(context, message, false);
    }

    public ProgressDialog(Context context, String message, boolean indeterminate) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_progress);
        TextView messageView = findViewById(R.id.tv_dialog_message);
        if (indeterminate || TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
    }
}
