/*
 * Job cancellation node that runs its handler at most once, however many times invoke is called.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.JobCancellingNode

class OnceCancelNode(
    private val handler: (Throwable?) -> Unit
) : JobCancellingNode() {

    companion object {
        private val invokedUpdater: AtomicIntegerFieldUpdater<OnceCancelNode> = AtomicIntegerFieldUpdater
            .newUpdater(OnceCancelNode::class.java, "_invoked")
    }

    @Volatile private var _invoked = 0

    override fun invoke(cause: Throwable?) {
        // compareAndSet from 0 to 1 lets only the first caller through, even across threads; every
        // later call returns without running the handler.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            handler(cause)
        }
    }
}
