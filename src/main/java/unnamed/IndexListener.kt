/*
 * Callback through which a selection is reported as an integer index.
 */
package unnamed

interface IndexListener {
    fun onSelected(index: Int)
}
