/*
 * Writes one user's overlays. Replacing on (uid, path) keeps a single row per path, holding
 * whichever save came last.
 */
package persistence

import auth.Account

class OverlayCache(@JvmField val store: LocalStore, @JvmField val user: Account) {

    fun save(path: String, batchId: Int, contents: String?) {
        store.execute("INSERT OR REPLACE INTO document_overlays VALUES (?, ?, ?, ?)", user.uid, path, batchId, contents)
    }
}
