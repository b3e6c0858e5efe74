package unnamed

import kotlinx.coroutines.DefaultExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.g

/**
 * Read once at load and false unless set, so delays default to DefaultExecutor.
 */
@JvmField
val mainDelayEnabled = SystemPropertyReader.readBoolean(
    "kotlinx.coroutines.main.delay",
    false
)

/**
 * Chosen once at load; later property changes have no effect.
 */
val defaultDelay: DelayProvider = createDelayExecutor()

// Reuses the main dispatcher for delays only when enabled by the system property and it supports delays.
fun createDelayExecutor(): DelayProvider {
    if (!mainDelayEnabled) return DefaultExecutor

    val main = Dispatchers.Main
    return if (g.c(main) || main !is DelayProvider) {
        DefaultExecutor
    } else {
        main
    }
}
