/*
 * Delivers one stored result to a ResultHandler when reply is called.
 */
package channels

class ChannelReply(@JvmField val handler: ResultHandler, @JvmField val result: Any?) {

    fun reply() = handler.complete(result)
}
