package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.itgreal.home.R;

import unnamed.ConfirmCallback;
import unnamed.ConfirmDialogListener;
import unnamed.RequestCode;

/**
 * A message with cancel and confirm. Confirm closes the dialog and answers the callback with the
 * dialog's request code and no value; cancel closes it and, for a ConfirmDialogListener, answers
 * onCancel. The texts may be set before or after show().
 */
public class ConfirmDialog extends Dialog {
    private final ConfirmCallback callback;
    private final RequestCode requestCode;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button sureButton;

    @SuppressWarnings("unchecked")
    public ConfirmDialog(Context context, ConfirmCallback callback, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.tv_dialog_message);
        cancelButton = findViewById(R.id.btn_dialog_cancel);
        sureButton = findViewById(R.id.btn_dialog_sure);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callback instanceof ConfirmDialogListener) {
                ((ConfirmDialogListener) callback).onCancel(requestCode, null);
            }
        });
        sureButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm(requestCode, null);
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setConfirmText(int resId) {
        sureButton.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }
}
