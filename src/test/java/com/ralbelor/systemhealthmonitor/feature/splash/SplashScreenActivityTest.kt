/*
 * Robolectric tests that launch the splash screen against AppDriver's fake server, whose JSON data
 * each test edits first, and check what follows. The outcomes are login, loading with a saved
 * session, maintenance, a forced or skippable update dialog, or a no-network panel whose Retry
 * works once the network returns.
 */
package com.ralbelor.systemhealthmonitor.feature.splash

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    /**
     * JUnit builds a fresh instance per test, so the driver and its server data never carry over
     * from one test to the next.
     */
    private val driver = AppDriver()

    @After
    fun close() = driver.close()

    /**
     * Gson's addProperty replaces any earlier value, so a test may call this again between
     * launches.
     */
    private fun storeVersion(version: String) = driver.server.data.addProperty("storeVersion", version)

    /**
     * Returns the dialog's version text and whether Skip shows. A forced dialog is dismissed
     * because one test calls this twice; a skippable one stays open for the caller to tap Skip.
     */
    private fun updateDialog(): Pair<String, Boolean> {
        driver.launch(SplashScreenActivity::class.java)
        driver.until { driver.dialog() != null }
        val dialog = driver.dialog()!!
        return (dialog.findViewById<android.widget.TextView>(R.id.txtVersion).text.toString() to
            (dialog.findViewById<View>(R.id.btnSkip).visibility == View.VISIBLE)).also {
            // A non-local return from the inline also block, leaving updateDialog before dismiss
            // runs.
            if (it.second) return it
            dialog.dismiss()
        }
    }

    @Test
    fun freshInstallGoesFromAppInfoToTheLoginScreen() {
        driver.launch(SplashScreenActivity::class.java)
        assertEquals(listOf(driver.app.getString(R.string.text_loading)), driver.texts())
        driver.until(LoginActivity::class.java)
    }

    @Test
    fun anOlderOrUnreadableStoreVersionGoesOnToTheLoginScreen() {
        // null stands for deleting the field, so the splash must cope with no store version at
        // all; the three launches share one driver and server.
        for (version in listOf("1.1.9", "0.9.9", null)) {
            if (version == null) driver.server.data.remove("storeVersion") else storeVersion(version)
            driver.launch(SplashScreenActivity::class.java)
            driver.until(LoginActivity::class.java)
        }
    }

    @Test
    fun storedSessionGoesToTheFirstLoad() {
        GlobalUtils.savePref(Constant.ACCESS_TOKEN, "Bearer stored", driver.app)
        // EXPIRES is in seconds and ISSUED_TIME in milliseconds: at 5,000,000 ms the expiry is
        // "8600", one hour ahead.
        GlobalUtils.savePref(Constant.EXPIRES, "${System.currentTimeMillis() / 1000 + 3600}", driver.app)
        GlobalUtils.savePref(Constant.ISSUED_TIME, "${System.currentTimeMillis()}", driver.app)
        driver.launch(SplashScreenActivity::class.java)
        driver.until(LoadingActivity::class.java)
    }

    @Test
    fun maintenanceModeShowsTheMaintenanceMessage() {
        driver.server.data.getAsJsonObject("appInfo").addProperty("maintainanceMode", true)
        driver.launch(SplashScreenActivity::class.java)
        driver.until(MaintenanceActivity::class.java)
        assertTrue(driver.texts().contains("The service is being upgraded and will be back within the hour."))
    }

    @Test
    fun behindOnMajorOrMinorForcesTheUpdate() {
        storeVersion("1.3.0")
        // The version shows with a V- prefix, and Skip is hidden when the store is ahead on minor
        // (1.3.0) or major (2.0.0).
        assertEquals("V-1.3.0" to false, updateDialog())
        storeVersion("2.0.0")
        assertEquals("V-2.0.0" to false, updateDialog())
    }

    @Test
    fun behindOnPatchOffersAnUpdateThatCanBeSkipped() {
        storeVersion("1.2.5")
        assertEquals("V-1.2.5" to true, updateDialog())
        driver.tap(R.id.btnSkip)
        driver.until(LoginActivity::class.java)
    }

    @Test
    fun withoutNetworkTheErrorPanelRetries() {
        // The shadow lets the test null out the active network; the info read before that is put
        // back before Retry is tapped.
        val connectivity = shadowOf(driver.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (driver.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val splash = driver.launch(SplashScreenActivity::class.java)
        driver.until { splash.findViewById<View>(R.id.lytError).visibility == View.VISIBLE }
        assertTrue(driver.texts().contains(driver.app.getString(R.string.error_no_network)))
        assertTrue(splash.findViewById<View>(R.id.btnRetry).isShown)
        connectivity.setActiveNetworkInfo(network)
        driver.tap(R.id.btnRetry)
        driver.until(LoginActivity::class.java)
    }
}
