/*
 * Holds a stream's state, its optional health-check timer, the listener called on open, and a
 * 10,000 ms health-check delay.
 */
package remote

import scheduling.Scheduler
import timers.TimerHandle

class RemoteStream(@JvmField val scheduler: Scheduler, @JvmField val listener: Listener) {
    @JvmField var state = StreamState.Initial
    @JvmField var healthCheck: TimerHandle? = null

    fun interface Listener {
        fun onOpen()
    }

    companion object {
        @JvmField val healthCheckDelay = 10_000L
    }
}
