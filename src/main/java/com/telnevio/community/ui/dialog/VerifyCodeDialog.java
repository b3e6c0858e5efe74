package com.telnevio.community.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.itgreal.home.R;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Asks for a camera's verification code (printed on the device); the answer is the code. The code
 * is hidden as typed, and a check box shows it in clear.
 */
public class VerifyCodeDialog extends InputDialog {
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    public VerifyCodeDialog(Context context, ConfirmCallback callback, RequestCode requestCode) {
        super(context, R.string.please_input_code, callback, requestCode);
        inputView.setInputType(HIDDEN);
        optionView.setText(R.string.show_code);
        optionView.setVisibility(View.VISIBLE);
        optionView.setOnCheckedChangeListener((button, checked) -> {
            inputView.setInputType(checked ? SHOWN : HIDDEN);
            inputView.setSelection(inputView.getText().length());
        });
    }

    public void setCheckBoxVisible(boolean visible) {
        optionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
