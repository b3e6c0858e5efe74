/*
 * Defines two marker symbols and converts millisecond delays to nanoseconds, clamping the result.
 */
package unnamed

val REMOVED_TASK = MarkerSymbol("REMOVED_TASK")
val CLOSED_EMPTY = MarkerSymbol("CLOSED_EMPTY")

private const val MS_TO_NS = 1_000_000L
private const val MAX_MS = Long.MAX_VALUE / MS_TO_NS

// No overflow for result in (0..MAX_MS]
fun delayToNanos(timeMillis: Long): Long = when {
    timeMillis <= 0 -> 0L
    // For example, 5 becomes 5,000,000, while any value from MAX_MS upward saturates to
    // Long.MAX_VALUE.
    timeMillis >= MAX_MS -> Long.MAX_VALUE
    else -> timeMillis * MS_TO_NS
}
