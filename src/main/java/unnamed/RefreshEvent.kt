package unnamed

/**
 * EventBus event: lists of the given kind need reloading (1 after a scene was deleted or saved).
 */
class RefreshEvent(val type: Int)
