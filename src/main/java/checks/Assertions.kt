/*
 * Throws IllegalStateException with a prefixed message when the condition is false.
 */
package checks

object Assertions {

    @JvmStatic
    fun check(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException("INTERNAL ASSERTION FAILED: $message")
        }
    }
}
