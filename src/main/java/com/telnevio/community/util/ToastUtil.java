/*
 * Shows toasts in two steps across threads: showToast inflates and fills the view on the calling
 * thread, then posts showToastView to the main looper, which cancels the toast held in the static
 * field before showing the new one centred. showToastRes and showToastText add a check that skips
 * the toast entirely while the app is in the background.
 */
package com.telnevio.community.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.itgreal.home.R;

/**
 自定义布局的Toast，显示新Toast前先取消上一个
 */
public class ToastUtil {

    /**
     * Only the most recent toast is kept, so cancel reaches just that one.
     */
    public static Toast toast;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastView(Context context, final int duration, View view) {

        if(null != toast) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(final Context context, final Object content, final int duration) {
        if(context == null) {
            return;
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView textView = (TextView) view.findViewById(R.id.text_toast);
        // Only a String or an Integer resource id is accepted; any other type, including null,
        // returns without posting anything.
        if(content instanceof String) {
            textView.setText((String) content);
        } else if(content instanceof Integer) {
            textView.setText((Integer) content);
        } else {
            return;
        }
        mainHandler.post(() -> {
            showToastView(context, duration, view);
        });
    }

    public static void showToastRes(Context context, int id) {
        if(!DeviceUtil.isAppInBackground(context)) {
            showToast(context, context.getString(id), Toast.LENGTH_SHORT);
        }
    }

    public static void showToastText(Context context, String text) {
        if(!DeviceUtil.isAppInBackground(context)) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }
}
