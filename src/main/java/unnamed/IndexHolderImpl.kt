/*
 * Keeps the index fixed at construction, and its reset does nothing.
 */
package unnamed

class IndexHolderImpl(override val index: Int) : IndexHolder {
    override fun reset() {}
}
