/*
 * Deletes every remote_documents row except the newest policy.limit rows by rowid, and reports how
 * many were deleted.
 */
package app.dispatch

import java.util.function.Supplier
import persistence.CollectionPolicy
import persistence.CollectionResult
import persistence.GarbageCollector

class TransactionCall(@JvmField val kind: Int, @JvmField val collector: GarbageCollector, @JvmField val policy: CollectionPolicy) : Supplier<CollectionResult> {

    /**
     * For example, rows a, b and c with limit 1 keep c, and removed is 2.
     */
    override fun get(): CollectionResult = CollectionResult(collector.store.execute("DELETE FROM remote_documents WHERE rowid NOT IN (SELECT rowid FROM remote_documents ORDER BY rowid DESC LIMIT ?)", policy.limit))
}
