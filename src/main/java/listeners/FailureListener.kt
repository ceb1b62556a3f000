/*
 * Logs a warning under the SyncRequest tag, including the exception, for each failed task.
 */
package listeners

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class FailureListener(@JvmField val payload: Any?, @JvmField val kind: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        Log.w("SyncRequest", "Sync failed", e)
    }
}
