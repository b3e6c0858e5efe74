package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume

/**
 * Starts this coroutine with the given [completion] continuation.
 */
public fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    // Resuming through the interceptor lets the dispatcher decide where the body first runs.
    createCoroutineUnintercepted(completion).intercepted().resume(Unit)
}

/**
 * Starts this coroutine with the given [completion] continuation and with the given [receiver].
 */
public fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    // Same as above, with receiver bound as this inside the block.
    createCoroutineUnintercepted(receiver, completion).intercepted().resume(Unit)
}
