/*
 * Gives garbage collection code access to the local store.
 */
package persistence

class GarbageCollector(@JvmField val store: LocalStore)
