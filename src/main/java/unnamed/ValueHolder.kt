/*
 * Read-only holder of one value, covariant in T.
 */
package unnamed

interface ValueHolder<out T> {
    val value: T
}
