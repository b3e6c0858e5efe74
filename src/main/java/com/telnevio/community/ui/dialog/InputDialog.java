package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.itgreal.home.R;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * A title over one text input, with cancel and confirm. Confirm checks the text (accept) and, when
 * it passes, closes the dialog and answers the callback with the request code and the trimmed text.
 */
public class InputDialog extends Dialog {
    protected final ConfirmCallback callback;
    protected final RequestCode requestCode;
    protected final TextView titleView;
    protected final EditText inputView;
    protected final CheckBox optionView;

    @SuppressWarnings("unchecked")
    public InputDialog(Context context, int titleResId, ConfirmCallback callback, RequestCode requestCode) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_input);
        titleView = findViewById(R.id.tv_dialog_title);
        titleView.setText(titleResId);
        inputView = findViewById(R.id.et_dialog_input);
        optionView = findViewById(R.id.cb_dialog_option);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_dialog_sure).setOnClickListener(v -> {
            String text = inputView.getText().toString().trim();
            if (accept(text)) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm(requestCode, text);
                }
            }
        });
    }

    /**
     * Whether the text may be confirmed; by default any non-empty text. A refusal shows its reason
     * on the input.
     */
    protected boolean accept(String text) {
        if (text.isEmpty()) {
            inputView.setError(getContext().getString(R.string.please_input_code));
            return false;
        }
        return true;
    }

    public void setInputText(String text) {
        inputView.setText(text);
        inputView.setSelection(inputView.getText().length());
    }

    /**
     * Opens (or closes) the soft keyboard on the input.
     */
    public void showSoftInput(boolean show) {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(show ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (show) {
                inputView.requestFocus();
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        }
    }
}
