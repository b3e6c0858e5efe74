/*
 * Describes something with a read-only integer index and a reset operation.
 */
package unnamed

interface IndexHolder {
    val index: Int

    fun reset()
}
