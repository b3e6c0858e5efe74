/*
 * Enumerates four visibility levels, declared in order from PUBLIC through PRIVATE.
 */
package unnamed

public enum class Visibility {

    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE
}
