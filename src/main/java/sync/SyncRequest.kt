/*
 * Pairs a client with an executor. The client has a Source that loads a Task, and it keeps the
 * last value stored from that task.
 */
package sync

import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

class SyncRequest(@JvmField val client: Client, @JvmField val executor: Executor) {

    fun interface Source {
        fun load(): Task<Any?>
    }

    class Client(@JvmField val source: Source, @JvmField val executor: Executor) {
        @JvmField var value: Any? = null
    }
}
