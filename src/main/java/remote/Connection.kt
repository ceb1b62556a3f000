/*
 * Looks up the remote_documents contents of each path, mapping a missing path to null.
 */
package remote

import persistence.LocalStore

class Connection(@JvmField val handle: LocalStore) {

    /**
     * Each path must be a String, and duplicate paths collapse to one key.
     */
    fun getAll(paths: Collection<Any?>): Map<String, String?> = paths.associate { path ->
        path as String to handle.query("SELECT contents FROM remote_documents WHERE path = ?", path).cursor().use { if (it.moveToNext()) it.getString(0) else null }
    }
}
