/*
 * Wraps a WorkTask to be finished on that task's own executor.
 */
package work

class WorkItem(@JvmField val target: WorkTask)
