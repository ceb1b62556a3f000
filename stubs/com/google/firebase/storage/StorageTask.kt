// Stand-in for a storage SDK task.
package com.google.firebase.storage

class StorageTask(@JvmField val work: Runnable) {
    @JvmField var finished = false

    fun run() = work.run()

    fun finish() {
        finished = true
    }
}
