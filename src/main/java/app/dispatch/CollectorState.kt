/*
 * Groups a garbage collector, its policy and a scheduler with two pieces of state: whether
 * collection has started, and its pending future.
 */
package app.dispatch

import persistence.CollectionPolicy
import persistence.GarbageCollector
import scheduling.Scheduler

class CollectorState(@JvmField val collector: GarbageCollector, @JvmField val policy: CollectionPolicy, @JvmField val scheduler: Scheduler) {
    @JvmField var started = false
    @JvmField var future: Any? = null
}
