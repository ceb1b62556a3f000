/*
 * Pairs an Intent with the completion source signalled for it.
 */
package app.dispatch

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class IntentTask(@JvmField val intent: Intent, @JvmField val completion: TaskCompletionSource<Void?>)
