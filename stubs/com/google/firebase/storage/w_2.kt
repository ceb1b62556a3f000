// Stand-in for a storage SDK task.
package com.google.firebase.storage

class w_2(@JvmField val work: Runnable) {
    @JvmField var finished = false

    fun k() = work.run()

    fun a() {
        finished = true
    }
}
