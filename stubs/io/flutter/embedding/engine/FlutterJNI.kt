// Stand-in for the Flutter engine's JNI bridge; its native library cannot load here.
package io.flutter.embedding.engine

class FlutterJNI {
    @JvmField var fontManagerPrefetched = false

    /**
     * Only sets a flag here, while the real method calls into the native engine.
     */
    fun prefetchDefaultFontManager() {
        fontManagerPrefetched = true
    }
}
