/*
 * Pairs two values. dispatch runs the second, which must be a Runnable.
 */
package holders

class ValueHolder(@JvmField val primary: Any?, @JvmField val secondary: Any?) {

    fun dispatch() = (secondary as Runnable).run()
}
