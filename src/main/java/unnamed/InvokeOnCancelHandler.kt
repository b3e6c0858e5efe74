/*
 * Adapts a plain lambda into a coroutine CancelHandler, passing the possibly null cancellation
 * cause straight to it.
 */
package unnamed

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

class InvokeOnCancelHandler(
    private val handler: (Throwable?) -> Unit
) : CancelHandler() {
    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }

    /**
     * The class name comes from the lambda, but hexAddress is this wrapper's own.
     */
    override fun toString() =
        "InvokeOnCancel[${handler.classSimpleName}@$hexAddress]"
}
