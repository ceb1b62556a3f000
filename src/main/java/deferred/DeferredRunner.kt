/*
 * Wraps a DeferredAction and hands it to TaskDispatcher with kind 12.
 */
package deferred

import app.dispatch.TaskDispatcher

class DeferredRunner(@JvmField val action: DeferredAction) {

    companion object {
        @JvmStatic
        fun dispatch(runner: DeferredRunner) = TaskDispatcher(runner.action, 12).run()
    }
}
