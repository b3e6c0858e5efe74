/*
 * Iterates chars from first by step and stops once the value equals last, so last must be an
 * element the steps actually reach, as getProgressionLastElement computes.
 */
package unnamed

class CharRangeIterator(first: Char, last: Char, private val step: Int) : CharIterator() {
    private val last = last.code

    /**
     * An empty range, such as 'b' to 'a' with step 1, starts with more false.
     */
    private var more = if (step > 0) first <= last else first >= last
    private var nextValue = if (more) first.code else this.last

    override fun hasNext(): Boolean = more

    override fun nextChar(): Char {
        val value = nextValue
        if (value == last) {
            if (!more) throw NoSuchElementException()
            more = false
        } else {
            nextValue += step
        }
        return value.toChar()
    }
}
