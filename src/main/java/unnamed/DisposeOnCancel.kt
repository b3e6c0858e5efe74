/*
 * Cancel handler that disposes its wrapped disposable when invoked, whatever the cause.
 */
package unnamed

import kotlinx.coroutines.CancelHandler

internal class DisposeOnCancel(@JvmField internal val disposable: Job2) : CancelHandler() {
    override fun invoke(cause: Throwable?) = disposable.dispose()
    override fun toString() = "DisposeOnCancel[$disposable]"
}
