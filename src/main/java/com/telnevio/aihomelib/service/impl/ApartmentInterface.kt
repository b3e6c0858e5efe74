/*
 * Streams the user's apartment list, emitting the array cached in the service's manager first and
 * then the server's list. The server result goes to subscribeWithDiff with two blocks: a check
 * that it differs from the cached array, and a block that processes it. Processing marks the
 * apartment whose id equals the previously current one as default, selects it, publishes its name
 * and flags apartments whose gateway has sent a message as online. It then stores the list back in
 * the manager. Implementers supply service and selectApartment.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.getApartments
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.communitylib.model.ObjectModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.DeviceMessageHub
import unnamed.SessionGlobals
import unnamed.ValuePair
import unnamed.subscribeWithDiff

/**
 * The name of the apartment that becomes current after observeApartments refreshed the list.
 */
internal val apartmentNameSubject = PublishSubject.create<String>()

interface ApartmentInterface {

    val service: GHService

    fun observeApartments(): Observable<ValuePair<Array<GHUserApartment>, GHSaasListResult>> {
        return Observable.create<ValuePair<Array<GHUserApartment>, GHSaasListResult>> { emitter ->
            val manager = service.manager
            // Null when there is no manager or no cached list; then nothing is emitted before the
            // server responds.
            val current = manager?.apartments?.toTypedArray()

            if (current != null) {
                emitter.onNext(ValuePair(current, GHSaasListResult()))
            }

            // Null entries of the server's list are dropped.
            val ob = WebApi.getApartments().map { page ->
                ValuePair(page.first?.filterNotNull()?.toTypedArray() ?: arrayOf(), page.second ?: GHSaasListResult())
            }
            ob.subscribeWithDiff(emitter, {
                !ObjectModel.isArrayEqual(current, first)
            }, {
                val next = this
                val oldID = service.manager?.currentApartment?.id

                next.first.forEach { apartment ->
                    //若数据库默认宅邸ID匹配服务器宅邸ID,则更新服务器宅邸数据为默认
                    if (oldID == apartment.id) {
                        apartment.isDefault = true

                        // Only when the session has no gateway serial: the matched apartment's
                        // serial is saved for it, if it has one, and a reset is signalled.
                        if (SessionGlobals.getCurrentGatewaySn() == null) {
                            if (apartment.gatewaySn != null) {
                                service.manager?.saveApartmentSn(apartment.gatewaySn!!, apartment.id)
                            }

                            GHServiceEvents.resetSubject.onNext(Unit)
                        }

                        apartment.apartmentName?.let { apartmentNameSubject.onNext(it) }
                        this@ApartmentInterface.selectApartment(apartment)
                    }
                }

                //todo 如果服务器未返回默认宅邸，如何处理？

                //根据本地收到的网关消息设置网络状态
                next.first.filter { apartment ->
                    DeviceMessageHub.receivedMessages?.map {
                        // An apartment counts as online when any received message's model serial
                        // equals its gatewaySn. A null message list leaves every netStatus
                        // unchanged.
                        it.model?.sn
                    }?.firstOrNull {
                        it == apartment.gatewaySn
                    } != null
                }.forEach { apartment ->
                    apartment.netStatus = GHBoolEnum.Yes
                }

                service.manager?.updateApartments(next.first.toMutableList())

                val newID = service.manager?.currentApartment?.id

                // A reset fires whenever the manager's current apartment id differs before and
                // after updateApartments.
                if (oldID != newID) {
                    GHServiceEvents.resetSubject.onNext(Unit)
                }
            })
        }
    }

    // Only a null gateway serial is acted on, by clearing the stored serial for that apartment; a
    // non-null serial changes nothing.
    fun updateApartmentGateway(userApartment: GHUserApartment) {
        //如果网关SN为空 ，则清空网关
        if (userApartment.gatewaySn == null) {
            service.manager?.saveApartmentSn(null, userApartment.id)
        }
    }

    fun selectApartment(apartment: GHUserApartment)

    fun notifyApartmentChanged() {
        GHServiceEvents.connectSubject.onNext(Unit)
    }
}
