// Stand-in for the overlay migration, a holder of the local store.
package com.google.android.gms.common.api.internal

class OverlayMigration(@JvmField val store: Any?)
