/*
 * Iterates longs from first by step, stopping after it yields last.
 */
package unnamed

class LongRangeIterator(first: Long, last: Long, step: Long) : LongIterator() {
    @JvmField
    val finalElement: Long = last
    @JvmField
    var hasNext: Boolean = if (step > 0) first <= last else first >= last
    @JvmField
    val step: Long = step
    @JvmField
    var next: Long = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    /**
     * Example: 1, 5, step 2 yields 1, 3, 5; reaching last clears hasNext, and a further call
     * throws NoSuchElementException.
     */
    override fun nextLong(): Long {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
