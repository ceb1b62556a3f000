/*
 * Sets flag[0] when a row's first column is BUILD_OVERLAYS. The one-element array lets the caller
 * read the result after Query.forEach returns.
 */
package persistence

import android.database.Cursor
import java.util.function.Consumer

class FlagConsumer(@JvmField val flag: Array<Boolean>, @JvmField val kind: Int) : Consumer<Cursor> {

    override fun accept(row: Cursor) {
        if (row.getString(0) == "BUILD_OVERLAYS") {
            flag[0] = true
        }
    }
}
