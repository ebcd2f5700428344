package com.ralbelor.systemhealthmonitor

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ralbelor.systemhealthmonitor.feature.splash.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The app's start (not a test; see README): the stand-in server, then SplashScreenActivity under
 * Robolectric, run until the app waits on a screen, whose activity and texts are printed. With
 * -Drobolectric.graphicsMode=NATIVE (Linux x86_64) it also writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val driver = AppDriver()
        println("Stand-in server: ${driver.server.url}")
        driver.launch(SplashScreenActivity::class.java)
        val screen = driver.settle()!!
        println("Showing: ${screen.javaClass.simpleName}")
        driver.texts().forEach { println("  $it") }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val root = (driver.dialog()?.window ?: screen.window).decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start-screen.png")
        }
    }
}
