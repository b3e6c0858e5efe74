/*
 * Helpers that log OkHttp task-runner events at FINE level and format nanosecond durations into
 * fixed-width strings.
 */
package unnamed

import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

inline fun log(task: Task, queue: TaskQueue, message: String) {
    logTask(task, queue, message)
}

fun formatDuration(nanos: Long): String {
    val s: String = when {
        // Each branch rounds half away from zero into s, ms or µs, and the result is padded to six
        // characters: 1_500_000 ns gives "  2 ms".
        nanos <= -999_500_000 -> "${(nanos - 500_000_000) / 1_000_000_000} s "
        nanos <= -999_500 -> "${(nanos - 500_000) / 1_000_000} ms"
        nanos <= 0 -> "${(nanos - 500) / 1_000} \u00b5s"
        nanos < 999_500 -> "${(nanos + 500) / 1_000} \u00b5s"
        nanos < 999_500_000 -> "${(nanos + 500_000) / 1_000_000} ms"
        else -> "${(nanos + 500_000_000) / 1_000_000_000} s "
    }
    return String.format("%6s", s)
}

fun logTask(task: Task, queue: TaskQueue, message: String) {
    // The message is padded on the right to 22 characters so the task names line up.
    TaskRunner.logger.fine("${queue.name} ${String.format("%-22s", message)}: ${task.name}")
}
