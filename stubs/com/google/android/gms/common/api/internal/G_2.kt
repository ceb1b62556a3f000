// Stand-in for a Play services holder of the local store.
package com.google.android.gms.common.api.internal

class G_2(@JvmField val b: Any?)
