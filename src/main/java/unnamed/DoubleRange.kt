/*
 * Mutable double range, starting at 0.0..0.0, where any range with start above endInclusive, or a
 * NaN bound, counts as empty.
 */
package unnamed

public class DoubleRange : ClosedValueRange {

    public override var start: Double = 0.0

    public override var endInclusive: Double = 0.0

    public fun isEmptyRange(): Boolean {
        return !(start <= endInclusive)
    }

    override fun equals(other: Any?): Boolean {
        // All empty ranges are equal, e.g. 3.0..1.0 equals 5.0..2.0, and they share hash -1.
        return other is DoubleRange && (isEmptyRange() && other.isEmptyRange() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (isEmptyRange()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String = "$start..$endInclusive"
}
