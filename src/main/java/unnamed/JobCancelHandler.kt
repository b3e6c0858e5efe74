/*
 * On q, ignores the throwable and passes r() through the continuation's r, then into its C.
 */
package unnamed

import kotlinx.coroutines.JobCancellingNode

internal class JobCancelHandler(@JvmField val continuation: kotlinx.coroutines.b<*>) : JobCancellingNode() {
    override fun q(e: Throwable?) {
        continuation.C(continuation.r(r()))
    }
}
