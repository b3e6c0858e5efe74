package unnamed

/**
 * Session-wide state: the serial number of the current apartment's gateway, null while the
 * apartment has none.
 */
object SessionGlobals {
    private var gatewaySn: String? = null

    @JvmStatic
    fun getCurrentGatewaySn(): String? = gatewaySn

    @JvmStatic
    fun setCurrentGatewaySn(sn: String?) {
        gatewaySn = sn
    }
}
