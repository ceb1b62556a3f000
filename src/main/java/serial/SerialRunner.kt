/*
 * Runs enqueued tasks one at a time, in order, on one background thread.
 */
package serial

import java.util.concurrent.Executors

class SerialRunner {
    @JvmField val executor = Executors.newSingleThreadExecutor()

    fun enqueue(task: Runnable) = executor.execute(task)
}
