/*
 * Reports the device's network state: the eth0 IPv4 and MAC address, the gateway and Wi-Fi
 * addresses, the SSID, deduplicated scan results, and whether Wi-Fi or Ethernet is active.
 * getInstance creates the object on its first call. The constructor stores the context in the
 * companion and registers a broadcast receiver, and getInstance then loads the WifiManager, which
 * the companion also keeps. Connectivity broadcasts are turned into network type numbers, or -1
 * when no network is available, and published on stateSubject.
 */
package com.telnevio.aihomelib.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.subjects.PublishSubject
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import unnamed.ValuePair

class WifiUtils private constructor(context: Context) {

    /**
     * A PublishSubject, so a subscriber receives only the states emitted after it subscribes.
     */
    private val stateSubject = PublishSubject.create<Int>()

    /**
     * Runs before getInstance calls loadWifiManager, so the receiver is registered while
     * wifiManager may still be null.
     */
    init {
        appContext = context
        registerReceiver()
    }

    fun getStateSubject(): PublishSubject<Int> {
        return stateSubject
    }


    /**
     * Takes the interface whose display name is eth0 and formats its hardware address as
     * upper-case, colon-separated hex. It returns that address with the first non-loopback IPv4
     * address found on the interface. With no eth0, no such address, or a SocketException, both
     * values are empty strings, and the MAC is dropped too.
     */
    fun getLocalIpAndMac(): ValuePair<String, String> {
        var mEthIP = ""
        var mEthMac = ""
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val displayName = networkInterface.displayName
                Logger.d("tag", "网络名字$displayName")
                if (displayName == "eth0") {
                    val inetAddresses = networkInterface.inetAddresses
                    // An interface without a hardware address yields an empty MAC string.
                    val mac = networkInterface.hardwareAddress ?: ByteArray(0)
                    val sBuilder = StringBuffer()
                    for (i in mac.indices) {
                        if (i != 0) {
                            sBuilder.append(':')
                        }
                        // Masking with 0xFF stops sign extension, so byte -1 becomes "ff", and 10
                        // becomes "a", which is padded to "0a".
                        val s = Integer.toHexString(mac[i].toInt() and 0xFF)
                        sBuilder.append(if (s.length == 1) 0.toString() + s else s)
                    }

                    mEthMac = sBuilder.toString().toUpperCase()
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress = inetAddresses.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            if (inetAddress is Inet4Address) {
                                Logger.d("tag", inetAddress.hostAddress + "   ")
                                mEthIP = inetAddress.hostAddress

                                return ValuePair(mEthIP, mEthMac)
                            }
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        return ValuePair("", "")
    }


    fun getGatewayIp(): String {
        var ip = "0.0.0.0"
        if (null != wifiManager) {
            val dhcpInfo = wifiManager!!.dhcpInfo
            ip = intToIp(dhcpInfo.gateway)
        }

        return ip
    }

    /**
     * 将地址转换成方便查看的字符串
     */
    fun intToIp(i: Int): String {

        // The lowest byte is read as the first octet, so 0x0101A8C0 gives 192.168.1.1.
        return (i and 0xFF).toString() + "." +
                (i shr 8 and 0xFF) + "." +
                (i shr 16 and 0xFF) + "." +
                (i shr 24 and 0xFF)
    }

    val ipAddress: String?
        get() {
            // Returns null when BuildConfig.Local is false and neither Wi-Fi is enabled nor Ethernet
            // is active.
            if (!BuildConfig.Local && !isNetworkConnected) {
                return null
            }
            // Ethernet wins over Wi-Fi, and its address is empty when eth0 has no IPv4 address.
            if (isEthernetConnected()) {
                return getLocalIpAndMac().first
            } else {
                val wifiInfo = wifiManager?.connectionInfo
                val ip = wifiInfo?.ipAddress ?: 0
                return ((ip and 0xFF).toString() + "." +
                        (ip shr 8 and 0xFF) + "." +
                        (ip shr 16 and 0xFF) + "." +
                        (ip shr 24 and 0xFF))
            }

        }

    /**
     * Keeps the first scan result for each SSID-and-capabilities pair, in scan order, and drops
     * entries with an empty SSID. Two access points with the same name and security therefore
     * appear once.
     */
    val uniqueScanResults: List<ScanResult>
        get() {
            val scanResults = wifiManager?.scanResults
            val uniqueResults = ArrayList<ScanResult>()
            if (scanResults != null && scanResults.isNotEmpty()) {
                val map = HashMap<String, Int>()
                for (i in scanResults.indices) {
                    val scanResult = scanResults[i]
                    if (scanResult.SSID.isNotEmpty()) {
                        val key = scanResult.SSID + " " + scanResult.capabilities
                        if (!map.containsKey(key)) {
                            map[key] = i
                            uniqueResults.add(scanResult)
                        }
                    }
                }
            }

            return uniqueResults
        }

    val ssid: String?
        get() {
            val wifiInfo = wifiManager?.connectionInfo
            var ssid: String? = wifiInfo?.ssid
            val frequency = wifiInfo?.frequency ?: 0
            if (ssid == null) {
                return null
            }

            // Android reports a readable SSID wrapped in double quotes, and only a matching pair
            // of quotes is removed.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length - 1)
            }


            return ssid
        }


    /**
     * Judges only the active network, by its upper-cased type name. It returns true for ETHERNET
     * and false for WIFI, any other type, no active network, no ConnectivityManager or no stored
     * context.
     */
    fun isEthernetConnected(): Boolean {
        appContext?.let {ctx ->
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                val netWorkInfo = cm.activeNetworkInfo
                if (netWorkInfo != null) {
                    val current = netWorkInfo.typeName.toUpperCase()
                    if ("WIFI" == current) {

                        return false
                    } else if ("ETHERNET" == current) {

                        return true
                    } else {

                        return false
                    }
                } else {

                    return false
                }
            } else {

                return false
            }
        }

        return false
    }


    /**
     * Counts Wi-Fi as connected whenever the radio is switched on, without checking association,
     * and otherwise falls back to Ethernet being the active network.
     */
    val isNetworkConnected: Boolean
        get() {
            if (isWifiEnabled) {
                return true
            } else if (isEthernetConnected()) {
                return true
            }
            return false
        }

    val isWifiEnabled: Boolean
        get() {
            if (wifiManager == null) {
                // Loads the manager lazily; appContext is set only by the constructor, so this
                // throws if no instance has been created.
                loadWifiManager(appContext!!)
            }
            return wifiManager != null && wifiManager!!.isWifiEnabled

        }

    fun isConnectedToWifi(): Boolean {
        val manager = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo

        // Unlike isEthernetConnected, this compares the numeric type of the active network.
        return info != null && info.type == ConnectivityManager.TYPE_WIFI

    }

    /**
     * Listens for Wi-Fi network-state and general connectivity broadcasts on the context stored in
     * the companion.
     */
    fun registerReceiver() {
        connectivityReceiver = ConnectivityReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        appContext?.registerReceiver(connectivityReceiver, intentFilter)
    }

    internal inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only connectivity broadcasts publish a value; Wi-Fi network-state broadcasts reach
            // this method but are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                if (networkInfo != null && networkInfo.isAvailable) {
                    // Emits the ConnectivityManager type constant, for example TYPE_WIFI.
                    stateSubject.onNext(networkInfo.type)
                } else {
                    stateSubject.onNext(-1)
                }
            }

        }
    }

    companion object {
        /**
         * The companion's state is shared by every caller: the constructor sets appContext and
         * connectivityReceiver, and getInstance sets instance and wifiManager.
         */
        private var instance: WifiUtils? = null
        private var wifiManager: WifiManager? = null

        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        private var connectivityReceiver: ConnectivityReceiver? = null

        /**
         * Only the first call uses its context; later calls return the same instance.
         */
        fun getInstance(context: Context): WifiUtils? {
            if (instance == null) {
                instance = WifiUtils(context)
                loadWifiManager(context)
            }
            return instance
        }

        private fun loadWifiManager(context: Context) {
            // Replaces the shared manager on each call.
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            Companion.wifiManager = wifiManager
        }
    }

}
