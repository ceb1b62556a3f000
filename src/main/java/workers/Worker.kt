/*
 * Pairs a unit of work with the SerialRunner that runs it.
 */
package workers

import serial.SerialRunner

class Worker(@JvmField val runner: SerialRunner, @JvmField val work: Runnable)
