/*
 * Owns a completion source and an executor. finish completes the source, and later calls are
 * ignored.
 */
package work

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

class WorkTask(@JvmField val executor: Executor) {
    @JvmField val done = TaskCompletionSource<Void?>()

    fun finish() {
        done.trySetResult(null)
    }
}
