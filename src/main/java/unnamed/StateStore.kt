/*
 * Generic store that copies itself and drops coroutine context elements by key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface StateStore<S> : js0<S> {
    fun copyState(): StateStore<S>

    fun withoutElement(key: CoroutineContext.Key<*>): CoroutineContext
}
