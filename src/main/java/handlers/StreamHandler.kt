/*
 * Wraps a RemoteStream so that dispatch can open it and schedule its health check.
 */
package handlers

import remote.RemoteStream

class StreamHandler(@JvmField val stream: RemoteStream)
