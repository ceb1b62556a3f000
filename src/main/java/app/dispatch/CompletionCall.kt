/*
 * Finishes a QueueState's result from a completed task. On success, it first writes the staged
 * results into remote_documents.
 */
package app.dispatch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import core.QueueResults
import core.QueueState
import persistence.LocalStore

class CompletionCall(@JvmField val kind: Int, @JvmField val state: QueueState, @JvmField val results: QueueResults) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        // On failure nothing is written and the task's exception goes to the waiting result.
        if (!task.isSuccessful) {
            state.result.setException(task.exception!!)
            return
        }
        val store = results.handle as LocalStore
        // results.handle must be a LocalStore. All upserts share one transaction, so a throw
        // part-way rolls every row back and setResult is never reached.
        store.runTransaction("Commit") {
            for ((path, contents) in results) {
                store.execute("INSERT OR REPLACE INTO remote_documents VALUES (?, ?)", path, contents)
            }
        }
        state.result.setResult(task.result)
    }
}
