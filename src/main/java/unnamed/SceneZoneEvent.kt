package unnamed

/**
 * EventBus event: the scenes of a zone changed; a null zoneId means no particular zone.
 */
class SceneZoneEvent(val zoneId: String?)
