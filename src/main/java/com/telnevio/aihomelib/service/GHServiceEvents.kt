/*
 * Holds app-wide PublishSubjects for log lines, serial numbers and unit signals, plus lookups that
 * search DeviceMessageHub.receivedMessages for a message by serial number.
 */
package com.telnevio.aihomelib.service

import com.telnevio.aihomelib.model.RecvMsg
import io.reactivex.subjects.PublishSubject
import unnamed.DeviceMessageHub
import unnamed.SessionGlobals

object GHServiceEvents {

    val serviceName: String? = GHService::class.java.canonicalName
    /**
     * These subjects keep no history, so a subscriber gets only values emitted after it
     * subscribes.
     */
    val logSubject: PublishSubject<String> = PublishSubject.create<String>()
    val connectSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val startSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val stopSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val resetSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val snSubject: PublishSubject<String> = PublishSubject.create<String>()
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * The first message whose model serial equals the current gateway serial wins; if both are
     * null, that also counts as a match.
     */
    fun findCurrentMessage() : RecvMsg?{
        val sn = SessionGlobals.getCurrentGatewaySn()
        return  DeviceMessageHub.receivedMessages.find { it.model?.sn == sn }
    }
    /**
     * A null serial returns null at once rather than matching messages with no model or serial.
     */
    fun findMessageBySn( snInput: String?) : RecvMsg?{
        return  if(snInput == null) null else DeviceMessageHub.receivedMessages.find { it.model?.sn == snInput }
    }
    fun hasCurrentMessage() : Boolean{
        return findCurrentMessage() != null
    }
}
