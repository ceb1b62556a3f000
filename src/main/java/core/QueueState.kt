/*
 * Describes one user's mutation queue and owns the TaskCompletionSource that reports its outcome.
 */
package core

import auth.Account
import com.google.android.gms.tasks.TaskCompletionSource
import model.ChangeBatch
import persistence.LocalStore

class QueueState(@JvmField val source: Any?, @JvmField val function: Any?, @JvmField val queue: Any?) {
    @JvmField val result = TaskCompletionSource<Any?>()

    /**
     * source must be a LocalStore, function an Account, and queue the last acknowledged batch id.
     * Rows come ordered by batch_id, so a new ChangeBatch starts whenever the id changes. For
     * example, rows (2,a), (3,a), (3,b) after id 1 give batch 2 {a} and batch 3 {a,b}.
     */
    fun allBatches(): ArrayList<ChangeBatch> {
        val batches = ArrayList<ChangeBatch>()
        (source as LocalStore).query("SELECT batch_id, path, contents FROM mutations WHERE uid = ? AND batch_id > ? ORDER BY batch_id", (function as Account).uid, queue).forEach { row ->
            if (batches.lastOrNull()?.batchId != row.getInt(0)) {
                batches.add(ChangeBatch(row.getInt(0), HashMap()))
            }
            batches.last().changes[row.getString(1)] = row.getString(2)
        }
        return batches
    }
}
