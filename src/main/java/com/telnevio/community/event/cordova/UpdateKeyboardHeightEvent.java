package com.telnevio.community.event.cordova;

import android.content.Context;

/**
 * The soft keyboard's height, sent to the web page (as JSON) in dp, the page's CSS pixels.
 */
public class UpdateKeyboardHeightEvent {
    private final int keyboardHeight;

    /**
     * @param height the keyboard height in pixels
     */
    public UpdateKeyboardHeightEvent(Context context, int height) {
        this.keyboardHeight = Math.round(height / context.getResources().getDisplayMetrics().density);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
