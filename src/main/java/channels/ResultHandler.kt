/*
 * Receives a single result, which may be null, with no reply.
 */
package channels

fun interface ResultHandler {
    fun complete(result: Any?)
}
