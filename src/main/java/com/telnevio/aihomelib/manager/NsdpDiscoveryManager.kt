/*
 * Finds gateways on the local network over UDP broadcast and routes their messages for the current
 * gateway. Construction subscribes to Wi-Fi state changes, opens a broadcast datagram socket, and
 * subscribes to NsdpServiceConstants.messageSubject. sendData broadcasts search requests and
 * receivePacket blocks for replies. handleRecvMsg records each new gateway once in the shared
 * DeviceMessageHub.receivedMessages and emits start and stop signals on GHServiceEvents.
 * onNsdpMessage forwards property and status messages to DeviceMessageHub subjects. resetCache
 * forgets known gateways, and close releases the socket and subscriptions.
 */
package com.telnevio.aihomelib.manager

import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatusPkg
import com.telnevio.aihomelib.model.RecvMsg
import com.telnevio.aihomelib.model.decodeGHDeviceStatus
import com.telnevio.aihomelib.service.GHNsdpService
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.WifiUtils
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import io.reactivex.disposables.Disposable
import unnamed.DeviceMessageHub
import unnamed.NsdpServiceConstants
import unnamed.SessionGlobals

class NsdpDiscoveryManager(private val nsdpService: GHNsdpService) {
    private var enabled = false
    private var socket: DatagramSocket? = null
    private var broadcastAddress: InetAddress? = null
    private val wifiUtils: WifiUtils? = WifiUtils.getInstance(nsdpService)
    private var wifiDisposable: Disposable? = null
    private var messageDisposable: Disposable? = null

    companion object {

        private fun onWifiChanged(discoveryManager: NsdpDiscoveryManager, integer: Int?) {
            if (BuildConfig.Local) {
                GHServiceEvents.logSubject.onNext("")
            }
            // Example: -1 resets this manager's cache; 1 or 9 starts discovery on the service;
            // null or any other value resets the service's nsdpManager cache.
            if (integer == null || integer != -1) {
                Logger.info(DeviceMessageHub.managerClassName, "Wifi Change : $integer")
                if (integer == null || integer != 1 && integer != 9) {
                    discoveryManager.nsdpService.nsdpManager?.resetCache()
                } else {
                    discoveryManager.nsdpService.startDiscovery()
                }
            } else {
                Logger.e(DeviceMessageHub.managerClassName, "Wifi is Unable")
                discoveryManager.resetCache()
            }
        }

        private fun onNsdpMessage(msg: RecvMsg) {
            val eventType = msg.nts?.trim()
            val model = msg.model
            if (model != null) {
                // Messages from any gateway other than the one in SessionGlobals are dropped
                // before routing.
                if (model.sn != SessionGlobals.getCurrentGatewaySn()) {
                    Logger.info(DeviceMessageHub.managerClassName, "Nsdp Msg Is Not CurrentGW: ${model.sn} != ${SessionGlobals.getCurrentGatewaySn()}")
                    return
                }
                when (eventType) {
                    "nsdp:properties" -> {
                        // A targetType of "1" carries an identifier with the value, while "4" is
                        // sent on the update subject without one; other target types and
                        // "nsdp:event" produce nothing.
                        if (model.targetType == "1") {
                            DeviceMessageHub.devicePropertySubject.onNext(GHDeviceProperty(model.address, model.identifier, model.value))
                        } else if (model.targetType == "4") {
                            DeviceMessageHub.devicePropertyUpdateSubject.onNext(GHDeviceProperty(model.address, null, model.value))
                        }
                    }
                    "nsdp:event" -> {

                    }
                    "nsdp:status" -> {
                        val address = model.address
                        val status = JsonUtil.decodeGHDeviceStatus(model.value)
                        DeviceMessageHub.deviceStatusSubject.onNext(GHDeviceStatusPkg(address, status))
                    }
                }
            }
        }
    }

    /**
     * True until a received gateway matches the current serial; resetCache sets it back to true.
     */
    private var awaitingGateway: Boolean = true
    /**
     * Stays -1 until createSocket succeeds.
     */
    var localPort: Int? = -1
        private set

    fun handleRecvMsg(recvMsg: RecvMsg) {
        // Messages without a location or a gateway serial are ignored.
        if (recvMsg.location.isNullOrEmpty()) {
            return
        }

        if (recvMsg.model?.sn == null) {
            return
        }

        var find = false
        // Gateways are keyed by serial, so repeated announcements from the same gateway are
        // dropped.
        for (i in DeviceMessageHub.receivedMessages) {
            if (i.model?.sn == recvMsg.model?.sn) {
                find = true
                break
            }
        }
        if (find)  return

        DeviceMessageHub.receivedMessages.add(recvMsg)
        // Each newly seen gateway emits startSubject. Example with current serial X: a message
        // from A emits start; then X emits start and stop and clears awaitingGateway; a repeat
        // from X returns above.
        GHServiceEvents.startSubject.onNext(Unit)
        if (awaitingGateway) {
            for (i in DeviceMessageHub.receivedMessages) {
                if (SessionGlobals.getCurrentGatewaySn() == i.model?.sn) {
                    GHServiceEvents.stopSubject.onNext(Unit)
                    awaitingGateway = false
                }
            }
        }
    }

    fun resetCache() {
        DeviceMessageHub.receivedMessages.clear()
        // Besides forgetting gateways, this clears the WebApi auth and emits startSubject.
        WebApi.requireInstance().auth = null
        GHServiceEvents.startSubject.onNext(Unit)
        awaitingGateway = true
    }

    fun createSocket() {
        try {
            Logger.info(
                DeviceMessageHub.managerClassName,
                "Create Nsdp Socket"
            )
            // The no-argument constructor binds an available local port, which localPort then
            // records.
            socket = DatagramSocket().apply {
                reuseAddress = true
            }
            localPort = socket?.localPort
            Logger.info(
                DeviceMessageHub.managerClassName,
                "reuseAddress is enabled: ${socket?.reuseAddress}"
            )
            Logger.info(
                DeviceMessageHub.managerClassName,
                "MultSocket Port $localPort"
            )
            // By default the limited broadcast address, so sendData reaches every host on the local
            // segment.
            broadcastAddress = InetAddress.getByName(Constants.nsdpSearchHost)
            socket?.broadcast = true
            enabled = true
        } catch (exc: IOException) {
            // On failure, the socket is closed and left null, so receivePacket returns null and
            // sendData throws.
            socket?.let {
                it.close()
                socket = null
            }
            enabled = false
        } catch (exc: Exception) {
            socket?.let {
                it.close()
                socket = null
            }
            enabled = false
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    init {
        wifiDisposable = wifiUtils?.getStateSubject()?.subscribe { onWifiChanged(this@NsdpDiscoveryManager, it) }
        createSocket()
        messageDisposable = NsdpServiceConstants.messageSubject.subscribe { onNsdpMessage(it) }
    }

    /**
     * Closes the socket, which ends a blocked receivePacket, and drops the subscriptions, so a
     * manager that is replaced no longer handles messages.
     */
    fun close() {
        enabled = false
        wifiDisposable?.dispose()
        messageDisposable?.dispose()
        socket?.close()
        socket = null
    }

    @Throws(IOException::class)
    fun receivePacket(): DatagramPacket? {
        var packet: DatagramPacket? = null
        if (socket != null) {
            // A 1024-byte buffer; the socket truncates any longer datagram to this size.
            packet = DatagramPacket(ByteArray(1024), 1024)
            socket?.receive(packet)
        }
        return packet
    }

    @Throws(IOException::class, Exception::class)
    fun sendData(data: String) {
        // The string is encoded as UTF-8, the default for Kotlin toByteArray.
        val bytes = data.toByteArray()
        val packet =
            DatagramPacket(bytes, bytes.size, broadcastAddress, Constants.nsdpSearchPort)
        Logger.info(
            DeviceMessageHub.managerClassName,
            "send nsdp-> $data"
        )
        // A plain Exception is thrown when there is no socket.
        socket?.send(packet) ?: throw Exception()
    }
}
