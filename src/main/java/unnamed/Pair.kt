/*
 * Adds the infix pairOf, so a pairOf b builds ValuePair(a, b).
 */
package unnamed

infix fun <A, B> A.pairOf(that: B): ValuePair<A, B> = ValuePair(this, that)
