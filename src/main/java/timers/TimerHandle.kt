/*
 * cancel stops any Future held in second without interrupting it, then clears that slot.
 */
package timers

import java.util.concurrent.Future

class TimerHandle(@JvmField var first: Any?, @JvmField var second: Any?, @JvmField var third: Any?) {

    fun cancel() {
        (second as Future<*>?)?.cancel(false)
        second = null
    }
}
