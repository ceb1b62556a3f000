/*
 * Count of rows deleted by one collection pass.
 */
package persistence

class CollectionResult(@JvmField val removed: Int)
