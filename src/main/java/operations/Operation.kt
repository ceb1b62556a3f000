/*
 * A single-method unit of work with no arguments or result.
 */
package operations

fun interface Operation {
    fun perform()
}
