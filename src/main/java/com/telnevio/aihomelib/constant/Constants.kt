package com.telnevio.aihomelib.constant

object Constants {
     val maxRetries = 5
     private const val devBaseUrl = "http://192.168.1.89:18080"
     const val testBaseUrl = "http://staging.example:18080"

    /**
     * Both base URLs are var, so they can be reassigned at runtime and every reader sees the
     * current host.
     */
    var apiBaseUrl = "https://api.example/api"
    var rcsBaseUrl = "https://messaging.example"
    /** The EZVIZ open API's host. */
    var ysBaseUrl = "https://open.ys7.com"
    val contentType = "application/json"
    val clientId: String = "YOUR_CLIENT_ID"
    val apiVersion: String = "1.0"
    val pageSize = 50
    val ghServiceClassName = "com.telnevio.aihomelib.service.GHService"
    val ghNsdpServiceClassName = "com.telnevio.aihomelib.service.GHNsdpService"
    val serviceStartAction = "com.telnevio.aihomelib.service.ACTION_NH_SERVICE_START"
    val nsdpServiceStartAction = "com.telnevio.aihomelib.service.ACTION_NH_NSDP_SERVICE_START"
    val invalidValue = -1
    val protocolVersion = 2
    val productId = 1912

    /**
     * Where NSDP search messages go: the LAN broadcast address and the NSDP port (productId). A
     * host that runs its own gateway stand-in points them elsewhere, as it does the base URLs.
     */
    var nsdpSearchHost = "255.255.255.255"
    var nsdpSearchPort = productId
    val customType = "Custom"

    // A value that AnalyticsTarget.trackEvent attaches to events sent from a base activity; the code
    // names it only by this obfuscated getter, so its text is the getter's name.
    object a {
        fun o() = "o"
    }

    object AppUtils {
        /**
         * Holds invalidValue (-1) until assigned; the object makes it one value shared
         * process-wide.
         */
        var lastErrorCode: Int = invalidValue
    }
}
