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
}
