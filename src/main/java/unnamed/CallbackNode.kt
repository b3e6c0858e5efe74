/*
 * Job node whose q passes the throwable straight to callback.
 */
package unnamed

import kotlinx.coroutines.JobNode

internal class CallbackNode(@JvmField val callback: (Throwable?) -> Unit) : JobNode() {

    override fun q(e: Throwable?) {
        callback(e)
    }

}
