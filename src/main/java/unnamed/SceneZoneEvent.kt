package unnamed

/**
 * The scenes of a zone changed; null zoneId = any zone.
 */
class SceneZoneEvent(val zoneId: String?)
