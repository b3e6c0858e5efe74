package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.i

/**
 * Holds a failure [cause] together with a flag telling whether it has been handled.
 */
internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {

    /**
     * AtomicIntegerFieldUpdater works only on a volatile Int field, so the flag is kept as 0 or 1.
     */
    @Volatile
    private var _handled = if (handled) 1 else 0

    /**
     * Returns `true` when [cause] exception was handled, or `false` otherwise.
     */
    val isHandled get() = _handled != 0

    /**
     * Only the first caller gets true. Later calls find 1 already set and return false.
     */
    fun markHandled() = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String =
        "${i.a(this)}[" +
                "${cause}]"

    companion object {
        /**
         * The string must match the field name _handled exactly, or newUpdater throws.
         */
        @JvmField
        val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")

    }
}
