package com.telnevio.aihomelib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.manager.NsdpDiscoveryManager
import com.telnevio.aihomelib.model.RecvMsg
import com.telnevio.aihomelib.model.SearchMsg
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.WifiUtils
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.URLDecoder
import unnamed.DeviceMessageHub
import unnamed.NsdpServiceConstants
import unnamed.SessionGlobals

/**
 * Owns the NSDP (gateway discovery) loop: a UDP socket (NsdpDiscoveryManager) that broadcasts
 * M-SEARCH messages and a thread that reads the replies and notifications. Replies are the
 * gateways found (kept in DeviceMessageHub.receivedMessages); every message also goes out on
 * NsdpServiceConstants.messageSubject, where the manager turns property and status notifications
 * into device events. On creation it registers itself as the application's nsdpService.
 */
class GHNsdpService : Service() {

    var nsdpManager: NsdpDiscoveryManager? = null
        private set

    private var receiver: Thread? = null
    private val deviceChanges = PublishSubject.create<Unit>()
    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        val service: GHNsdpService
            get() = this@GHNsdpService
    }

    override fun onCreate() {
        super.onCreate()
        (application as? BaseApplication)?.nsdpService = this
        open()
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.info(NsdpServiceConstants.NAME, "StartCommand")
        sendBroadcast(Intent(Constants.nsdpServiceStartAction))
        return START_STICKY
    }

    override fun onDestroy() {
        close()
        val app = application as? BaseApplication
        if (app?.nsdpService === this) {
            app.nsdpService = null
        }
        super.onDestroy()
    }

    private fun open() {
        val manager = NsdpDiscoveryManager(this)
        nsdpManager = manager
        receiver = Thread({ receiveLoop(manager) }, NsdpServiceConstants.NAME).apply {
            isDaemon = true
            start()
        }
    }

    private fun close() {
        nsdpManager?.close()
        nsdpManager = null
        receiver = null
    }

    /**
     * Drops the socket, the found gateways and the gateway Auth, and starts over with a new
     * socket and a new search.
     */
    fun restart() {
        nsdpManager?.resetCache()
        close()
        open()
        startDiscovery()
    }

    /**
     * Searches for the current apartment's gateway (any gateway while none is set).
     */
    fun startDiscovery() {
        startDiscovery(SessionGlobals.getCurrentGatewaySn())
    }

    /**
     * Broadcasts one M-SEARCH; a non-empty sn asks only that gateway to answer. Sent off the
     * calling thread, so it may be called from the main thread.
     */
    fun startDiscovery(sn: String?) {
        val manager = nsdpManager ?: return
        Thread {
            try {
                val ip = WifiUtils.getInstance(this)?.ipAddress ?: "0.0.0.0"
                manager.sendData(SearchMsg(ip, manager.localPort ?: -1, sn ?: "").toString())
            } catch (e: Exception) {
                Logger.e(NsdpServiceConstants.NAME, "Nsdp search failed: ${e.message}")
            }
        }.start()
    }

    /**
     * Emits each time a gateway not seen before answers.
     */
    fun observeDeviceChanges(): Observable<Unit> = deviceChanges

    /**
     * The gateways found so far; a non-empty filter keeps those whose sn, productId or device
     * matches it.
     */
    fun getDeviceList(filter: String?): ArrayList<RecvMsg> {
        val found = ArrayList(DeviceMessageHub.receivedMessages)
        if (filter.isNullOrEmpty()) return found
        return ArrayList(found.filter { it.model?.sn == filter || it.model?.productId == filter || it.model?.device == filter })
    }

    private fun receiveLoop(manager: NsdpDiscoveryManager) {
        while (manager.isEnabled()) {
            val packet = try {
                manager.receivePacket()
            } catch (e: Exception) {
                null
            } ?: break
            val msg = parse(String(packet.data, packet.offset, packet.length, Charsets.UTF_8)) ?: continue
            Logger.d(NsdpServiceConstants.NAME, "recv nsdp-> $msg")
            if (msg.nts == null) {
                val before = DeviceMessageHub.receivedMessages.size
                manager.handleRecvMsg(msg)
                if (DeviceMessageHub.receivedMessages.size != before) {
                    deviceChanges.onNext(Unit)
                }
            }
            NsdpServiceConstants.messageSubject.onNext(msg)
        }
    }

    companion object {

        /**
         * Names the service by its action (Constants.ghNsdpServiceClassName); the caller sets the
         * package.
         */
        val serviceIntent: Intent
            get() = Intent(Constants.ghNsdpServiceClassName)

        /**
         * Reads a search reply ("HTTP/1.1 200 OK") or a notification ("NOTIFY * HTTP/1.1"): header
         * lines "NAME: value" after the first line; NTS is nts (absent in a reply), LOCATION the
         * gateway's HTTP base, and MODEL "key=value;..." with %-escaped values. Other text gives
         * null.
         */
        fun parse(text: String): RecvMsg? {
            val lines = text.split("\r\n", "\n")
            val first = lines.firstOrNull()?.trim() ?: return null
            if (!first.startsWith("HTTP/") && !first.uppercase().startsWith("NOTIFY")) return null
            val headers = HashMap<String, String>()
            for (line in lines.drop(1)) {
                val colon = line.indexOf(':')
                if (colon > 0) headers[line.substring(0, colon).trim().uppercase()] = line.substring(colon + 1).trim()
            }
            val model = RecvMsg.NsdpModel()
            headers["MODEL"]?.split(";")?.forEach { pair ->
                val eq = pair.indexOf('=')
                if (eq > 0) {
                    val raw = pair.substring(eq + 1)
                    // A malformed escape leaves the value as it came.
                    val value = try {
                        URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8")
                    } catch (e: IllegalArgumentException) {
                        raw
                    }
                    when (pair.substring(0, eq).trim()) {
                        "sn" -> model.sn = value
                        "device" -> model.device = value
                        "productId" -> model.productId = value
                        "targetType" -> model.targetType = value
                        "address" -> model.address = value
                        "identifier" -> model.identifier = value
                        "value" -> model.value = value
                    }
                }
            }
            return RecvMsg(headers["NTS"], headers["LOCATION"], model)
        }
    }
}
