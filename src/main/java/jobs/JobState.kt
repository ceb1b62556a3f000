/*
 * Mutable cancelled and completed flags for a single job.
 */
package jobs

class JobState(@JvmField var cancelled: Boolean, @JvmField var completed: Boolean)
