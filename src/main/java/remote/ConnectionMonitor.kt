/*
 * Tracks an integer connection state that starts at 1, plus a timer, and logs warnings.
 */
package remote

import android.util.Log

class ConnectionMonitor {
    @JvmField var state = 1
    @JvmField var timer: Any? = null

    fun report(reason: String) {
        Log.w("ConnectionMonitor", reason)
    }

    fun update(state: Int) {
        this.state = state
    }
}
