/*
 * Immutable wrapper around a single type string.
 */
package unnamed

class TypeHolder(val type: String)
