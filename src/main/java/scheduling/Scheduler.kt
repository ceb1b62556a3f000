/*
 * Schedules tasks in milliseconds on a ScheduledExecutorService. Each call returns a TimerHandle
 * that holds the task, the pending future and this scheduler.
 */
package scheduling

import app.dispatch.TaskDispatcher
import checks.Assertions
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import logging.Logger
import timers.TimerHandle

class Scheduler(@JvmField val executor: ScheduledExecutorService) {

    fun schedule(id: TimerId, delay: Long, task: Runnable): TimerHandle {
        Logger.log(1, "Scheduler", "Scheduling %s in %d ms", id, delay)
        // The handle exists before scheduling so the TaskDispatcher wrapper can refer to it. Its
        // future is stored right after the schedule call.
        val handle = TimerHandle(task, null, this)
        handle.second = executor.schedule(TaskDispatcher(handle, 24), delay, TimeUnit.MILLISECONDS)
        return handle
    }

    /**
     * Throws IllegalStateException once the executor has been shut down.
     */
    fun verify() = Assertions.check("The executor is shut down", !executor.isShutdown)
}
