/*
 * Has no members; it is dispatched by its type alone.
 */
package idle

class IdleTask
