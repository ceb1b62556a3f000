// Stand-in for the host app's process lifecycle owner.
package androidx.lifecycle

class G_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = false
    @JvmField var d = false
    @JvmField val f = Registry()

    class Registry {
        @JvmField val events = ArrayList<Lifecycle.Event>()

        fun e(event: Lifecycle.Event) {
            events.add(event)
        }
    }
}
