/*
 * Identifies a user by uid, which keys queues, mutations and overlays.
 */
package auth

class Account(@JvmField val uid: String)
