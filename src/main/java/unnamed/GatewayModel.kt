package unnamed

import java.io.Serializable

/**
 * A gateway row passed through the network setup steps: its serial number, its online status
 * (2 = online) and whether network configuration is enabled for it (1 = yes).
 */
class GatewayModel(
    val sn: String,
    val status: Int,
    val configureNetwork: Int,
) : Serializable {
    var name: String? = null
}
