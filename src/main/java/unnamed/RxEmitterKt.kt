/*
 * Bridges an upstream Observable into the emitter of an Observable.create block, so that wrapper
 * Observables can forward events and run side effects. Most helpers route onNext, onError and
 * onComplete to the emitter and differ only in their hooks. These hooks are a callback before
 * completion, a per-item callback, an error callback, or a diff check that drops items and delays
 * errors by 500 ms. The ValuePair variants forward only the first element of the pair and discard
 * the paging result.
 */
package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

fun <T> Observable<T>.subscribeForward(
    emitter: ObservableEmitter<T>,
    extraComplete: () -> Unit
): Disposable = subscribe({
    emitter.onNext(it)
}, {
    emitter.onError(it)
}) {
    extraComplete()
    emitter.onComplete()
}

fun <T> Observable<T>.subscribeWithNextCallback(
    emitter: ObservableEmitter<T>,
    extraNext: T.() -> Unit
): Disposable = subscribe({
    extraNext(it)
    emitter.onNext(it)
}, {
    emitter.onError(it)
}) {
    emitter.onComplete()
}

fun <T> Observable<T>.subscribeWithErrorCallback(
    emitter: ObservableEmitter<T>,
    extraNext: T.() -> Unit,
    extraError: Throwable.() -> Unit
): Disposable = subscribe({
    extraNext(it)
    emitter.onNext(it)
}, {
    extraError(it)
    emitter.onError(it)
}) {
    emitter.onComplete()
}

fun <T> Observable<T>.subscribeWithDiff(
    emitter: ObservableEmitter<T>,
    diff: T.() -> Boolean,
    extraNext: T.() -> Unit
): Disposable = subscribe({
    if (diff(it)) {
        extraNext(it)
        emitter.onNext(it)
    }
}, {
    // Blocks whichever thread delivers the upstream error for 500 ms before passing the error on.
    Thread.sleep(500)
    emitter.onError(it)
}) {
    emitter.onComplete()
}

/**
 * Unlike the other helpers, this one returns nothing, so the subscription's Disposable is not
 * handed back.
 */
fun <T : ValuePair<Q, GHSaasListResult>, Q> Observable<T>.subscribeValuePairWithNextCallback(
    emitter: ObservableEmitter<Q>,
    extraNext: Q.() -> Unit
) {
    subscribe({
        extraNext(it.first)
        emitter.onNext(it.first)
    }, {
        emitter.onError(it)
    }) {
        emitter.onComplete()
    }
}

fun <T : ValuePair<Q, GHSaasListResult>, Q> Observable<T>.subscribeValuePairWithDiff(
    emitter: ObservableEmitter<Q>,
    diff: Q.() -> Boolean,
    extraNext: Q.() -> Unit
): Disposable = subscribe({
    if (diff(it.first)) {
        extraNext(it.first)
        emitter.onNext(it.first)
    }
}, {
    Thread.sleep(500)
    emitter.onError(it)
}) {
    emitter.onComplete()
}

/**
 * The empty error handler swallows errors, so they never reach RxJava's global error handler.
 */
fun <T> Observable<T>.subscribeIgnore(): Disposable = subscribe({}, {}) {}

/**
 * Returns nothing; adding this Disposable to c means that disposing or clearing c also disposes
 * it.
 */
fun Disposable.plusAndGet(c: CompositeDisposable) {
    c.add(this)
}

fun <T> Observable<T>.subscribeToEmitter(
    emitter: ObservableEmitter<T>,
): Disposable = subscribe({
    emitter.onNext(it)
}, {
    emitter.onError(it)
}) {
    emitter.onComplete()
}
