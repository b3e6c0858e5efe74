package unnamed

/**
 * A gateway was assigned to the current apartment. Posted with false, as ApartmentChangedEvent is
 * by a data refresh; no subscriber reads the flag.
 */
class GatewayChangedEvent(val isConsumed: Boolean)
