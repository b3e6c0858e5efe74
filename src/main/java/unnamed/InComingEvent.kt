package unnamed

/**
 * A snapshot for an incoming door call: the calling device and its image.
 */
class InComingEvent(val deviceCode: String?, val imageUrl: String?)
