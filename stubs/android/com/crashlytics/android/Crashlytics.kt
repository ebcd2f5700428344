// Stand-in for Crashlytics (com.crashlytics.android), which no registry here serves. Crash
// reporting is an outside service: this kit reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
