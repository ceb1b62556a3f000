/*
 * HashMap of staged path-to-contents entries, plus the handle used to write them.
 */
package core

class QueueResults(@JvmField val handle: Any?) : HashMap<String, String>()
