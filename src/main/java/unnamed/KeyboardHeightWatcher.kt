package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells the listener the soft keyboard's height in px whenever it changes: the part of the
 * activity's window that the visible frame no longer covers. Watches until the window goes away.
 */
class KeyboardHeightWatcher(private val activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    fun interface OnKeyboardHeightChangedListener {
        fun onKeyboardHeightChanged(height: Int)
    }

    private var listener: OnKeyboardHeightChangedListener? = null
    private var lastHeight = 0

    init {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setListener(listener: OnKeyboardHeightChangedListener?) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val root = activity.window.decorView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // Gaps under a quarter of the window are system bars, not a keyboard.
        val covered = root.height - visible.bottom
        val height = if (covered > root.height / 4) covered else 0
        if (height != lastHeight) {
            lastHeight = height
            listener?.onKeyboardHeightChanged(height)
        }
    }
}
