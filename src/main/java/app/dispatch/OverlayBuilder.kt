/*
 * Copies a user's pending mutation changes into the overlay cache, but only for paths that are
 * keys in docs. A key that maps to null still counts.
 */
package app.dispatch

import core.QueueState
import persistence.OverlayCache
import remote.Connection

class OverlayBuilder(@JvmField val documents: Connection, @JvmField val mutations: QueueState, @JvmField val cache: OverlayCache, @JvmField val index: Any?, @JvmField val kind: Int) {

    fun build(docs: Map<String, String?>) {
        // Batches arrive in ascending id and save replaces, so a path changed twice keeps the
        // later batch's contents.
        for (batch in mutations.allBatches()) {
            for ((path, contents) in batch.changes) {
                if (docs.containsKey(path)) {
                    cache.save(path, batch.batchId, contents)
                }
            }
        }
    }
}
