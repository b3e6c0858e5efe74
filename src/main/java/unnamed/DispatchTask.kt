/*
 * Coroutine scheduler task that runs a Runnable and then releases its task context through reset.
 */
package unnamed

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.scheduling.Task

class DispatchTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: IndexHolder
) : Task(submissionTime, taskContext)
{
    override fun run() {
        try {
            block.run()
        } finally {
            // The reset sits in finally, so the context is reset even when the block throws.
            taskContext.reset()
        }
    }

    override fun toString(): String =
        "Task[${block.classSimpleName}@${block.hexAddress}, $submissionTime, $taskContext]"
}
