/*
 * Implements CoroutineContext.Element around a key given by subclasses; every override here only
 * forwards to the interface's default, so fold, get, minusKey and plus behave as for any element.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {

    override fun <R> fold(initial: R, operation: TwoArgFunction<R, CoroutineContext.Element, R>): R =
        super.fold(initial, operation)

    override fun <E : CoroutineContext.Element> get(candidate: CoroutineContext.Key<E>): E? =
        super.get(candidate)

    override fun minusKey(candidate: CoroutineContext.Key<*>): CoroutineContext =
        super.minusKey(candidate)

    override fun plus(context: CoroutineContext): CoroutineContext =
        super.plus(context)
}
