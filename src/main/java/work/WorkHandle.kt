/*
 * Pairs an optional ValueHolder with a current value that dispatch may clear.
 */
package work

import holders.ValueHolder

class WorkHandle(@JvmField val holder: ValueHolder?, @JvmField var current: Any?)
