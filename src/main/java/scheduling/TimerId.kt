/*
 * Names of the scheduled timers, shown in scheduler log lines.
 */
package scheduling

enum class TimerId { INDEX_BACKFILL, GARBAGE_COLLECTION, HEALTH_CHECK_TIMEOUT }
