package com.telnevio.community.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input limits for EditTexts.
 */
public class EditTextUtil {

    /**
     * Keeps the text within maxLength display units (StringUtil.getDisplayLength: a wide character,
     * e.g. Chinese, counts 2): longer input is cut back at its end.
     */
    public static void limitInputLength(Context context, EditText editText, int maxLength) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (StringUtil.Companion.getDisplayLength(text) > maxLength) {
                    s.replace(0, s.length(), StringUtil.Companion.truncateToWidth(text, maxLength));
                }
            }
        });
    }
}
