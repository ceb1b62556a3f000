/*
 * Wraps an SQLite database: it creates the six tables on construction, runs parameterized
 * statements, and runs work inside transactions. Query objects only hold SQL and arguments, and
 * open a cursor when cursor or forEach is called. Connection, OverlayCache and QueueState all
 * reach the tables through this store.
 */
package persistence

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import auth.Account
import core.QueueState
import java.util.function.Consumer
import java.util.function.Supplier
import logging.Logger
import remote.Connection

class LocalStore(@JvmField val db: SQLiteDatabase) {
    @JvmField val documents = Connection(this)

    /**
     * IF NOT EXISTS means an existing database keeps its tables and rows.
     */
    init {
        for (table in arrayOf(
            "data_migrations (migration_name TEXT)",
            "mutation_queues (uid TEXT PRIMARY KEY, last_acknowledged_batch_id INTEGER)",
            "mutations (uid TEXT, batch_id INTEGER, path TEXT, contents TEXT)",
            "remote_documents (path TEXT PRIMARY KEY, contents TEXT)",
            "document_overlays (uid TEXT, path TEXT, largest_batch_id INTEGER, contents TEXT, PRIMARY KEY (uid, path))",
            "index_entries (path TEXT PRIMARY KEY)"
        )) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table")
        }
    }

    fun query(sql: String, vararg args: Any?): Query = Query(sql, args)

    fun execute(sql: String, vararg args: Any?): Int {
        // Binds each argument at index i + 1, and use closes the statement even on error.
        db.compileStatement(sql).use { statement ->
            args.forEachIndexed { i, arg -> DatabaseUtils.bindObjectToProgram(statement, i + 1, arg) }
            // Returns the number of rows the statement changed.
            return statement.executeUpdateDelete()
        }
    }

    /**
     * Commits only if the action returns normally. If it throws, endTransaction rolls back and the
     * exception propagates.
     */
    fun <T> runTransaction(name: String, action: Supplier<T>): T {
        Logger.log(1, "LocalStore", "Starting transaction: %s", name)
        db.beginTransaction()
        try {
            val result = action.get()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    fun userIndex(user: Account): Int {
        query("SELECT last_acknowledged_batch_id FROM mutation_queues WHERE uid = ?", user.uid).cursor().use {
            // Returns -1 when the user has no mutation_queues row.
            return if (it.moveToNext()) it.getInt(0) else -1
        }
    }

    fun mutationQueue(user: Account, index: Int): QueueState = QueueState(this, user, index)

    fun cache(user: Account): OverlayCache = OverlayCache(this, user)

    inner class Query(@JvmField val sql: String, @JvmField val args: Array<out Any?>) {

        // Each argument is bound as its toString, so a null argument becomes the text "null".
        fun cursor(): Cursor = db.rawQuery(sql, Array(args.size) { args[it].toString() })

        fun forEach(consumer: Consumer<Cursor>) {
            // The cursor closes after the last row, or when the consumer throws.
            cursor().use {
                while (it.moveToNext()) {
                    consumer.accept(it)
                }
            }
        }
    }
}
