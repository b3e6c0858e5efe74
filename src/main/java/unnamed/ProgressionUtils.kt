/*
 * Computes the last element an Int or Long arithmetic progression actually reaches at or before
 * end, using a modulo that is never negative.
 */
package unnamed

internal inline fun mod(a: Int, b: Int): Int {
    val mod = a % b
    // For positive b, negative remainders are shifted into 0 until b: mod(-7, 3) is -1 + 3 = 2.
    return if (mod >= 0) mod else mod + b
}


internal inline fun modDistance(a: Int, b: Int, c: Int) = mod(mod(a, c) - mod(b, c), c)

internal inline fun modDistanceLong(a: Long, b: Long, c: Long) = modLong(modLong(a, c) - modLong(b, c), c)

internal inline fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // For example, start 1, end 10, step 4: modDistance(10, 1, 4) is (2 - 1) mod 4 = 1, so the
    // last element is 9 (1, 5, 9).
    step > 0 -> if (start >= end) end else end - modDistance(end, start, step)
    step < 0 -> if (start <= end) end else end + modDistance(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}


internal inline fun getProgressionLastElementLong(start: Long, end: Long, step: Long): Long = when {
    step > 0 -> if (start >= end) end else end - modDistanceLong(end, start, step)
    step < 0 -> if (start <= end) end else end + modDistanceLong(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}


internal inline fun modLong(a: Long, b: Long): Long {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}
