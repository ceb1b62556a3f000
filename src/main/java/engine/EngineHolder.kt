/*
 * Holds the FlutterJNI bridge for startup work such as font prefetching.
 */
package engine

import io.flutter.embedding.engine.FlutterJNI

class EngineHolder(@JvmField val flutterJNI: FlutterJNI)
