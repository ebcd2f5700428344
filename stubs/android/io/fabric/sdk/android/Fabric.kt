// Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves. Crash reporting is
// an outside service: with() takes the kits and reports nothing.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Kit) {
    }
}
