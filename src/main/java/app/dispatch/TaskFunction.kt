/*
 * Fills a QueueResults map with staged entries, then returns a Task.
 */
package app.dispatch

import com.google.android.gms.tasks.Task
import core.QueueResults

fun interface TaskFunction {
    fun apply(results: QueueResults): Task<*>
}
