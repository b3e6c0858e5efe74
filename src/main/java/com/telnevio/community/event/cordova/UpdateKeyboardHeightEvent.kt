package com.telnevio.community.event.cordova

import android.app.Application

/**
 * The soft keyboard's height for a local web page, in dp (0 when it is hidden); sent to the page
 * as JSON with excJSAction('updateKeyboardHeight', ...).
 */
class UpdateKeyboardHeightEvent(app: Application, heightPx: Int) {
    val height: Int = Math.round(heightPx / app.resources.displayMetrics.density)
}
