/*
 * Closes a possibly null Closeable; with no cause, close failures propagate, otherwise they are
 * added to the cause as suppressed exceptions.
 */
package unnamed

import java.io.Closeable

object CloseableUtils {
    @JvmStatic
    fun closeSafely(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}
