/*
 * Holds strings in memory to be saved under one preference key, each followed by the separator.
 * For example, a and b with ',' become "a,b,".
 */
package app.dispatch

import android.content.SharedPreferences
import java.util.ArrayDeque

class PreferenceQueue(@JvmField val preferences: SharedPreferences, @JvmField val key: String, @JvmField val separator: String) {
    @JvmField val queue = ArrayDeque<String>()
}
