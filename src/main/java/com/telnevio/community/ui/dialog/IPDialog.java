package com.telnevio.community.ui.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.Constants;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * The login screen's hidden server picker: the backend address (typed in, or one of the known
 * ones: the release server and the test server). Confirming an http(s) address makes it the app's
 * API base URL (Constants.apiBaseUrl) and answers the callback with it.
 */
public class IPDialog extends InputDialog {
    /** The release server, the address the app is built with. */
    private static final String RELEASE_URL = Constants.INSTANCE.getApiBaseUrl();

    public IPDialog(Context context, ConfirmCallback<String> callback, RequestCode requestCode) {
        super(context, R.string.choose_server, callback, requestCode);
        LinearLayout choices = findViewById(R.id.ln_dialog_choices);
        for (String url : new String[]{RELEASE_URL, Constants.testBaseUrl}) {
            Button choice = new Button(context);
            choice.setAllCaps(false);
            choice.setText(url);
            choice.setOnClickListener(v -> setInputText(url));
            choices.addView(choice);
        }
    }

    /**
     * The address shown when the dialog opens (the one in use).
     */
    public void setBaseUrl(String url) {
        setInputText(url);
    }

    @Override
    protected boolean accept(String text) {
        if (!text.startsWith("http://") && !text.startsWith("https://")) {
            inputView.setError(getContext().getString(R.string.invalid_server_url));
            return false;
        }
        Constants.INSTANCE.setApiBaseUrl(text);
        return true;
    }
}
