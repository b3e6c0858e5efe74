/*
 * Loads message pages and publishes them on the MessageBus singleton, which getMsgSubject also
 * returns, so listeners on that subject receive what loadMessages fetches. loadMessages asks the
 * implementer's getMessages for the same page twice, once unfiltered and once with type 3. It
 * merges both lists and posts the result on the main thread. fetchMessagePage turns WebApi's paged
 * pair into a plain list, and unread counts pass straight through from WebApi.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHMessage
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHUnReadInfos
import com.telnevio.aihomelib.model.getMsgList
import com.telnevio.aihomelib.model.getUnReadInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import unnamed.MessageBus
import unnamed.ValuePair

interface MessageInterface {
    /**
     * Returns nothing, so the merged list reaches callers only through MessageBus, and a failure
     * leaves the bus silent.
     */
    fun loadMessages(page: Int, size: Int) {
        val observableNoTag = getMessages(page, size, null)
        val observableUnReadTag = getMessages(page, size, 3)

        // zip emits only once both sources have emitted, pairing their items in order, and if
        // either source errors the whole load ends in the empty onError.
        Observable.zip(observableNoTag,
            observableUnReadTag,
            object : BiFunction<List<GHMessage>, List<GHMessage>, List<GHMessage>> {
                override fun apply(
                    messages1: List<GHMessage>,
                    messages2: List<GHMessage>
                ): List<GHMessage> {
                    // Unfiltered messages come first, then the type 3 ones.
                    val messages: MutableList<GHMessage> = ArrayList()
                    messages.addAll(messages1)
                    // Duplicates are kept: with 20 unfiltered and 5 type 3 messages the bus gets
                    // 25, and a message present in both lists appears twice.
                    messages.addAll(messages2)
                    return messages
                }
            })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<GHMessage>> {
                override fun onNext(ghMessages: List<GHMessage>) {
                    MessageBus.getInstance().onNext(ghMessages)
                }

                override fun onError(e: Throwable) {
                }

                // The Disposable is not kept, so this load cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun getMessages(
        page: Int,
        size: Int,
        type: Int?
    ): Observable<List<GHMessage>>

    /**
     * Each subscription starts a new getMsgList request, and its errors and completion are
     * forwarded unchanged.
     */
    fun fetchMessagePage(
        page: Int,
        size: Int,
        type: Int?
    ): Observable<List<GHMessage>> {
        return Observable.create { emitter: ObservableEmitter<List<GHMessage>> ->
            WebApi.getMsgList(page, size, type = type)
                .subscribe(object : Observer<ValuePair<Array<GHMessage>, GHSaasListResult>> {
                    override fun onError(e: Throwable) {
                        emitter.onError(e)
                    }

                    override fun onNext(result: ValuePair<Array<GHMessage>, GHSaasListResult>) {
                        // Only the message array is forwarded; the list-result half of the pair is
                        // dropped. A page without elements gives an empty list.
                        emitter.onNext((result.first as Array<GHMessage>?)?.toList() ?: listOf())
                    }

                    override fun onComplete() {
                        emitter.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        }
    }

    fun getMsgSubject(): PublishSubject<List<GHMessage?>?> {
        return MessageBus.getInstance()
    }

    /**
     * messageCatagories names the categories to count (comma separated), null for all; the user is
     * the signed-in one.
     */
    fun fetchUnReadInfo(messageCatagories: String?): Observable<GHUnReadInfos?> {
        return WebApi.getUnReadInfo(messageCatagories)
    }
}
