/*
 * Two-argument function type; its parameters are contravariant and its result covariant.
 */
package unnamed

interface TwoArgFunction<in P1, in P2, out R> : Function<R> {
    fun invoke(p1: P1, p2: P2): R
}
