package com.telnevio.community.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.itgreal.home.R;
import com.telnevio.community.util.ActivityUtil;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Asks to accept the User Agreement and the Privacy Policy before an account action; both names
 * in the text open the documents (the same pages as the login screen's links). Agree closes the
 * dialog and answers the callback (RequestCode.COMMON, no value); cancel only closes it.
 */
public class PrivacyDialog extends Dialog {
    private static final String PRIVACY_POLICY_URL = "https://portal.example/privacy_policy/community/app-ua-cn.html";
    private static final String USER_AGREEMENT_URL = "https://portal.example/privacy_policy/community/app-user-privacy-cn.html";

    public PrivacyDialog(Activity activity, ConfirmCallback<String> callback) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_confirm);
        TextView messageView = findViewById(R.id.tv_dialog_message);
        String text = activity.getString(R.string.text_privacy_policy);
        SpannableString spannable = new SpannableString(text);
        link(spannable, text, activity.getString(R.string.user_agreement), activity, USER_AGREEMENT_URL);
        link(spannable, text, activity.getString(R.string.privacy_policy), activity, PRIVACY_POLICY_URL);
        messageView.setText(spannable);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        Button agreeButton = findViewById(R.id.btn_dialog_sure);
        agreeButton.setText(R.string.agree);
        agreeButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm(RequestCode.COMMON, null);
            }
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Makes the document's name, where the text mentions it, open the document.
     */
    private static void link(SpannableString spannable, String text, String name, Activity activity, String url) {
        int start = text.indexOf(name);
        if (start < 0) return;
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtil.openBrowserPage(activity, url, name);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
