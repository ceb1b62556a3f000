/*
 * Performs the given operation, otherwise polls and performs the head of the queue. With null and
 * an empty queue, nothing runs.
 */
package operations

import java.util.ArrayDeque

class OperationRunner {
    @JvmField val queue = ArrayDeque<Operation>()

    fun perform(operation: Operation?) {
        (operation ?: queue.poll())?.perform()
    }
}
