package com.telnevio.community.ui.dialog;

import android.content.Context;

import com.itgreal.home.R;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Asks for a name of one's own; the answer is the entered name.
 */
public class VerifyInputDialog extends InputDialog {

    public VerifyInputDialog(Context context, ConfirmCallback callback, RequestCode requestCode) {
        super(context, R.string.enter_name, callback, requestCode);
    }

    /**
     * The caller checks the name itself (with its own message) and closes the dialog once it takes
     * one, so every answer goes to it and the dialog stays open.
     */
    @Override
    protected boolean accept(String text) {
        callback.onConfirm(requestCode, text);
        return false;
    }
}
