/*
 * Formats the message and logs it at priority VERBOSE plus level, so level 1 logs at DEBUG.
 */
package logging

import android.util.Log

object Logger {

    @JvmStatic
    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        Log.println(Log.VERBOSE + level, tag, String.format(format, *args))
    }
}
