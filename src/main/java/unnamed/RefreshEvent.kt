package unnamed

/**
 * A list changed and its screens should reload; `type` 1 = scenes.
 */
class RefreshEvent(val type: Int)
