package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.itgreal.home.R;

/**
 * The app update's download progress (0 to 100). Unless the update is forced, a button lets the
 * download go on in the background.
 */
public class DownlandProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button backgroundButton;

    public DownlandProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_progress);
        findViewById(R.id.pb_dialog_spinner).setVisibility(View.GONE);
        progressBar = findViewById(R.id.pb_dialog_bar);
        progressBar.setVisibility(View.VISIBLE);
        messageView = findViewById(R.id.tv_dialog_message);
        backgroundButton = findViewById(R.id.btn_dialog_cancel);
        backgroundButton.setVisibility(View.VISIBLE);
        backgroundButton.setOnClickListener(v -> dismiss());
        setProgress(0);
    }

    /**
     * A forced update offers no way around the download.
     */
    public void setForceUpdate() {
        backgroundButton.setVisibility(View.GONE);
    }

    public void setProgress(int percent) {
        int value = Math.max(0, Math.min(100, percent));
        progressBar.setProgress(value);
        messageView.setText(getContext().getString(R.string.downloading) + " " + value + "%");
    }
}
