/*
 * Adds an integer arity property to Kotlin's Function interface.
 */
package unnamed

interface ArityFunction<out R> : Function<R> {
    val arity: Int
}
