/*
 * A list of pending entries and a blocker; once the blocker is set, the remaining entries do not
 * run.
 */
package queue

class PendingQueue {
    @JvmField val pending = ArrayList<Any>()
    @JvmField var blocker: Any? = null
}
