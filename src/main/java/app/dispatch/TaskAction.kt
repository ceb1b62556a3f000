/*
 * Acts as a Runnable, a Supplier or a success continuation, and each one casts payload to a
 * different type.
 */
package app.dispatch

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.function.Supplier
import persistence.BackfillJob
import sync.SyncRequest
import workers.Worker

class TaskAction(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable, Supplier<Any?>, SuccessContinuation<Any?, Any?> {

    override fun run() = (payload as Worker).work.run()

    /**
     * INSERT OR IGNORE leaves paths that are already indexed untouched. The row count returned by
     * execute is the result.
     */
    override fun get(): Any? = (payload as BackfillJob).store.execute("INSERT OR IGNORE INTO index_entries SELECT path FROM remote_documents")

    /**
     * Stores the result on the client and passes it on unchanged.
     */
    override fun then(result: Any?): Task<Any?> {
        (payload as SyncRequest.Client).value = result
        return Tasks.forResult(result)
    }
}
