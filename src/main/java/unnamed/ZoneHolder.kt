package unnamed

import com.telnevio.aihomelib.model.GHDeviceZone

/**
 * Exposes a zone, in the FamilyHolder/SceneProvider pattern.
 */
interface ZoneHolder {
    val gHDeviceZone: GHDeviceZone
}
