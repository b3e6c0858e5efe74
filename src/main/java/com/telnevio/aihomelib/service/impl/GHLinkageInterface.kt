/*
 * Gives an implementer holding gHLinkage Rx operations to delete and update that linkage on the
 * server. Both check gHLinkage.id first and emit an ApiException with string l3 when it is null.
 * Otherwise they call WebApi and forward its result to the emitter. In the forwarding callback,
 * each subscribes ghService.linkageList with its output ignored, then pushes Unit on
 * SignalBus.signalSubject. The callback casts appContext to BaseApplication, so the app context
 * must be one.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.deleteLinkage
import com.telnevio.aihomelib.model.updateLinkage
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import unnamed.ApiException
import unnamed.AppContextHolder
import unnamed.SignalBus
import unnamed.subscribeForward
import unnamed.subscribeIgnore

interface GHLinkageInterface {

    val gHLinkage: GHLinkage

    fun deleteLinkage(): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitDeleteLinkage(emitter)
        }
    }

    private fun emitDeleteLinkage(emitter: ObservableEmitter<Unit>) {
        val linkageId = gHLinkage.id
        linkageId ?: run {
            // A missing id ends the stream with an error; nothing is sent.
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))
            return
        }

        WebApi.deleteLinkage(linkageId).subscribeForward(emitter) {
            //刷新联动列表并发送信号
            (AppContextHolder.appContext as BaseApplication)
                .ghService?.linkageList?.subscribeIgnore()
            // Sent right after linkageList is subscribed; listeners are not given the list itself.
            SignalBus.signalSubject.onNext(Unit)
        }
    }


    /**
     * Cold Observable; the linkage fields are read when it is subscribed.
     */
    fun updateLinkage(): Observable<GHLinkage> {
        return Observable.create { emitter: ObservableEmitter<GHLinkage> ->
            emitUpdateLinkage(emitter)
        }
    }

    private fun emitUpdateLinkage(emitter: ObservableEmitter<GHLinkage>) {
        val linkageId = gHLinkage.id
        linkageId ?: run {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))
            return
        }

        // linkageId carries the checked non-null id; the body carries every field of the linkage.
        WebApi.updateLinkage(
            id = gHLinkage.id,
            reactorId = gHLinkage.reactorId,
            name = gHLinkage.name,
            type = gHLinkage.type,
            status = gHLinkage.status,
            actions = gHLinkage.actions,
            condition = gHLinkage.condition,
            linkageId = linkageId
        ).subscribeForward(emitter
        ) {
            (AppContextHolder.appContext as BaseApplication)
                .ghService?.linkageList?.subscribeIgnore()
            // Same list refresh and signal as after a delete.
            SignalBus.signalSubject.onNext(Unit)
        }
    }

}
