/*
 * Carries the engine holder that startup work needs.
 */
package startup

import engine.EngineHolder

class StartupTask(@JvmField val engine: EngineHolder)
