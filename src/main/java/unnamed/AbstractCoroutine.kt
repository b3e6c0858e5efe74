/*
 * Builds a coroutine on JobSupport that is also its own continuation and scope. Its context is the
 * constructor's context plus this job, and resumeWith feeds each result into the job state,
 * passing the outcome to afterResume unless children are still pending. Final states arrive
 * through Z, which sends CompletedExceptionally to onCompletedExceptionally and any other value to
 * onCompletedValue, the two hooks subclasses override.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.e
import kotlinx.coroutines.g
import kotlinx.coroutines.i

abstract class AbstractCoroutine<in T>(
    context: CoroutineContext,
    initParentJob: Boolean,
    active: Boolean
) : JobSupport(active), Continuation<T>, CoroutineContextScope {
    init {
        if (initParentJob) {
            // Runs before scopeContext is initialized, so the parent Job comes from the
            // constructor's context; a context without a Job passes null here.
            K(context[Job])
        }
    }

    /**
     * This coroutine is itself a Job element, so adding it replaces any Job already in context.
     */
    @JvmField
    val scopeContext: CoroutineContext = context + this

    final override fun J(exception: Throwable) {
        g.a(scopeContext, exception)
    }

    override fun R(): String = CoroutineContextKt.b(scopeContext)?.let {
        "\"$it\":${super.R()}"
    } ?: super.R()

    final override fun Z(result: Any?) {
        if (result is CompletedExceptionally) {
            onCompletedExceptionally(result.cause, result.isHandled)
        } else {
            onCompletedValue(result as T)
        }
    }

    override fun getScopedContext(): CoroutineContext = scopeContext

    final override val context: CoroutineContext
        get() = scopeContext

    override val isActive: Boolean
        get() = super.isActive

    override fun o(): String {
        return "${i.a(this)} was cancelled"
    }

    open fun afterResume(o: Any?) {
        i(o)
    }

    final override fun resumeWith(result: Result<T>) {
        val o = O(e.d(result, null))
        // Still waiting for children: nothing to resume yet.
        if (o === JobStates.COMPLETING_WAITING_CHILDREN) return
        afterResume(o)
    }

    fun <R> startCoroutine(starter: CoroutineStart, receiver: R, block: TwoArgFunction<R, Continuation<T>, out Any?>) {
        starter.invoke(block, receiver, this)
    }

    open fun onCompletedExceptionally(cause: Throwable, handled: Boolean) { }

    open fun onCompletedValue(value: T) { }
}
