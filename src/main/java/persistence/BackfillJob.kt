/*
 * Holds the store for index backfill and a 60,000 ms delay constant.
 */
package persistence

class BackfillJob(@JvmField val store: LocalStore) {

    companion object {
        @JvmField val delay = 60_000L
    }
}
