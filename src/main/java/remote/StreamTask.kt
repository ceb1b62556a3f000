/*
 * Marks an open stream healthy, and does nothing in any other state.
 */
package remote

class StreamTask(@JvmField val stream: RemoteStream, @JvmField val kind: Int) : Runnable {

    override fun run() {
        if (stream.state == StreamState.Open) {
            stream.state = StreamState.Healthy
        }
    }
}
