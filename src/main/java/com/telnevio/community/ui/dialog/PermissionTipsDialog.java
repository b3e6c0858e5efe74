package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.itgreal.home.R;

/**
 * Tells why a permission is asked for; shown at the top of the screen while the system asks, and
 * closed by the caller once the answer is in.
 */
public class PermissionTipsDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;

    public PermissionTipsDialog(Context context) {
        super(context, R.style.PopupDialog);
        setContentView(R.layout.dialog_permission_tips);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.TOP);
        }
    }

    public void setTips(int titleResId, int contentResId) {
        titleView.setText(titleResId);
        messageView.setText(contentResId);
    }
}
