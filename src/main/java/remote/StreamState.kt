/*
 * Stream lifecycle states; StreamTask only moves Open to Healthy.
 */
package remote

enum class StreamState { Initial, Open, Healthy }
