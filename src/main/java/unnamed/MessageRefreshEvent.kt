package unnamed

/**
 * The messages changed (a push arrived); the home tab reloads them. Posted sticky with false, as
 * ApartmentChangedEvent is by a data refresh; no subscriber reads the flag.
 */
class MessageRefreshEvent(val isConsumed: Boolean)
