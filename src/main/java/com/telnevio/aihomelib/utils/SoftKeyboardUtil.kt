package com.telnevio.aihomelib.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

object SoftKeyboardUtil {

    /**
     * Keeps the screen's fields above the soft keyboard: while the keyboard covers the bottom of the
     * window, the content is padded by the covered height.
     */
    @JvmStatic
    fun attach(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        val visible = Rect()
        content.viewTreeObserver.addOnGlobalLayoutListener {
            content.getWindowVisibleDisplayFrame(visible)
            val covered = content.rootView.height - visible.bottom
            val padding = if (covered > content.rootView.height / 5) covered else 0
            if (content.paddingBottom != padding) {
                content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, padding)
            }
        }
    }
}
