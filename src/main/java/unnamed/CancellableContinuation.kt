/*
 * Extends Continuation with cancellation-handler registration and resumption through a given
 * dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

public interface CancellableContinuation<in T> : Continuation<T> {
    public fun invokeOnCancellation(handler: OneArgFunction<Throwable?, Unit>)
    public fun dispatchResume(dispatcher: CoroutineDispatcher, value: T)
}
