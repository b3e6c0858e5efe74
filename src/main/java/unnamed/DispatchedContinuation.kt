/*
 * Runs a scoped coroutine that returns its result to the caller continuation held in
 * uncompletedContinuation, which is lateinit and must be set before completion. afterCompletion
 * hands e.a's value to b.c with the intercepted continuation, while afterResume resumes the
 * continuation directly.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.e
import kotlinx.coroutines.internal.b

open class ScopedContinuationCoroutine<T> protected constructor() : CoroutineBase<T>(null, false, false),
    CallerStackFrame {
    lateinit var uncompletedContinuation: Continuation<T>

    final override val callerFrame: CallerStackFrame?
        get() = uncompletedContinuation as? CallerStackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    override fun afterCompletion(state: Any?) {
        val uCont = uncompletedContinuation
        b.c(uCont.intercepted(), e.a(state, uCont))
    }

    override fun afterResume(state: Any?) {
        uncompletedContinuation.resumeWith(e.a(state, uncompletedContinuation))
    }

    final override val isScopedCoroutine: Boolean get() = true
}
