/*
 * A Runnable that finishes its payload, which must be a WorkTask.
 */
package callbacks

import work.WorkTask

class Callback(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() = (payload as WorkTask).finish()
}
