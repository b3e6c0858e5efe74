/*
 * Adapts an Observer of login results onto an ObservableEmitter, forwarding each next, error and
 * completion unchanged. bindWeChatLogin uses it to pipe WebApi.wechatBind into its own Observable.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.model.GHLoginResult
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LoginResultObserver(private val emitter: ObservableEmitter<GHLoginResult>) : Observer<GHLoginResult> {
    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        emitter.onError(e)
    }

    override fun onNext(value: GHLoginResult) {
        emitter.onNext(value)
    }

    override fun onComplete() {
        emitter.onComplete()
    }
}
