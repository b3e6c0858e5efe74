/*
 * Builds its layout in code rather than inflating one: a vertical LinearLayout holding a
 * DatePicker and a confirm button. Both the picker's lower bound and the answer go through
 * startOfDay, so they share the same local-midnight boundary.
 */
package com.telnevio.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.itgreal.home.R;

import java.util.Calendar;

import unnamed.ConfirmCallback;
import unnamed.RequestCode;

/**
 * Picks a day from today on; the answer (RequestCode.COMMON) is the day's start, local midnight, in
 * epoch milliseconds (a Long).
 */
public class PickDateDialog extends Dialog {
    private final DatePicker datePicker;

    @SuppressWarnings("unchecked")
    public PickDateDialog(Context context, ConfirmCallback<Object> callback) {
        super(context, R.style.CustomDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ui_surface);
        datePicker = new DatePicker(context);
        // The minimum is today at local midnight, so only earlier days are blocked.
        datePicker.setMinDate(startOfDay(Calendar.getInstance()));
        root.addView(datePicker);
        Button sure = new Button(context);
        sure.setText(R.string.sure);
        sure.setOnClickListener(v -> {
            // set(year, month, day) keeps the current time of day, which startOfDay then clears.
            // DatePicker already reports the month 0-based, as Calendar expects.
            Calendar day = Calendar.getInstance();
            day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dismiss();
            if (callback != null) {
                callback.onConfirm(RequestCode.COMMON, startOfDay(day));
            }
        });
        root.addView(sure);
        setContentView(root);
    }

    /**
     * The day shown when the dialog opens: year, month (1 to 12) and day of month, as text.
     */
    public void setDate(String year, String month, String day) {
        // Subtracting one maps the 1-based month to Calendar's 0-based index, so "3" becomes 2,
        // March. Non-numeric text throws NumberFormatException.
        datePicker.updateDate(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
    }

    /**
     * Changes the calendar passed in: it zeroes hour, minute, second and millisecond in that
     * calendar's time zone, then returns that instant in epoch milliseconds.
     */
    private static long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
