package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.model.GHLoginResult
import Disposable
import Emitter
import ResultObserver

class LoginResultObserver(private val emitter: Emitter<GHLoginResult>) : ResultObserver<GHLoginResult> {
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
