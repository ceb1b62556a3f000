/*
 * Holds a nullable, reassignable Runnable used for deferred dispatch.
 */
package deferred

class DeferredAction(@JvmField var action: Runnable?)
