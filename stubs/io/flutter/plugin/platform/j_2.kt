// Stand-in for the Flutter engine's platform plugin.
package io.flutter.plugin.platform

class j_2 {
    @JvmField var flag: Boolean? = null

    fun c(flag: Boolean) {
        this.flag = flag
    }
}
