package unnamed

/**
 * Where a collapsing app bar stands.
 */
enum class AppBarState {
    EXPANDED,
    INTERMEDIATE,
    COLLAPSED,
}
