/*
 * Row limit for garbage collection plus a shared 300,000 ms delay constant.
 */
package persistence

class CollectionPolicy(@JvmField val limit: Int) {

    companion object {
        @JvmField val delay = 300_000L
    }
}
