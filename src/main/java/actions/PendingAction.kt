/*
 * Holds a single Runnable as one entry in a PendingQueue's pending list.
 */
package actions

class PendingAction(@JvmField val action: Runnable)
