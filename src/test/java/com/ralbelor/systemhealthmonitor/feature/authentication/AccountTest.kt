/*
 * Exercises the signed-in account flows end to end through AppDriver, which launches activities,
 * types, taps, waits and reads the app's preferences, while its server object records call names,
 * stored users and which tokens it accepts. Each test signs in first, then drives a screen and
 * checks two things: what the user sees (dialog text, the activity reached) and what the server
 * holds afterwards. close() runs after every test through @After, so each test's driver is shut
 * down when it finishes.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePasswordActivity
import com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The signed-in account jobs: change password, the session's refresh and its end, and log out.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * driver and server through these fields.
     */
    private val driver = AppDriver()
    private val server = driver.server

    @After
    fun close() = driver.close()

    /**
     * Fills the three fields in form order and then taps the button, so which field is empty or
     * differs decides the message a caller sees.
     */
    private fun changePassword(old: String, new: String, confirm: String) {
        driver.type(R.id.edtOldPassword, old)
        driver.type(R.id.edtPassword, new)
        driver.type(R.id.edtConfirmPassword, confirm)
        driver.tap(R.id.btnChangePassword)
    }

    @Test
    fun changePasswordStoresTheNewPassword() {
        driver.signIn("user@monitor.example", "user1234")
        driver.launch(ChangePasswordActivity::class.java)
        changePassword("user1234", "better99", "better99")
        driver.dialogSays(driver.app.getString(R.string.success_change_password))
        assertEquals("better99", server.user("u3")["password"].asString)
    }

    @Test
    fun changePasswordRefusesMissingOrMismatchedFieldsAndAWrongOldPassword() {
        driver.signIn("user@monitor.example", "user1234")
        driver.launch(ChangePasswordActivity::class.java)
        // Each case fills one more field than the last, so the first failing check moves along.
        // All empty hits the old-password check, old only hits the new-password check, and a
        // confirm that differs from the new password hits the mismatch check. btnOk dismisses each
        // dialog before the next case.
        for ((fields, message) in listOf(
            listOf("", "", "") to R.string.error_old_password_empty,
            listOf("user1234", "", "") to R.string.error_new_password_empty,
            listOf("user1234", "better99", "better98") to R.string.error_password_not_match)) {
            changePassword(fields[0], fields[1], fields[2])
            driver.dialogSays(driver.app.getString(message))
            driver.tap(R.id.btnOk)
        }
        // None of the three refusals above may reach the server. Only the wrong old password on
        // the next line passes the local checks, is refused by the server, and leaves the stored
        // password as it was.
        assertFalse(server.calls.contains("ChangePassword"))
        changePassword("wrong000", "better99", "better99")
        driver.dialogSays("The old password is incorrect")
        assertEquals("user1234", server.user("u3")["password"].asString)
    }

    @Test
    fun anExpiredSessionIsRefreshedBeforeTheCall() {
        driver.signIn("admin@monitor.example", "admin123")
        val old = driver.pref(Constant.ACCESS_TOKEN)!!
        GlobalUtils.savePref(Constant.EXPIRES, "1", driver.app)
        server.calls.clear()
        driver.launch(LoadingActivity::class.java)
        driver.until(DashboardActivity::class.java)
        // drop(refreshed) keeps only the calls from the refresh onward, so a Profile call made
        // only before the refresh fails the check. The whole call list is the failure message.
        val refreshed = server.calls.indexOf("RefreshToken")
        assertTrue(server.calls.toString(), refreshed >= 0 && server.calls.drop(refreshed).contains("Profile"))
        assertNotEquals(old, driver.pref(Constant.ACCESS_TOKEN))
        assertTrue(driver.pref(Constant.EXPIRES)!!.toLong() * 1000 > System.currentTimeMillis())
        assertTrue(server.accepts(driver.pref(Constant.ACCESS_TOKEN)!!))
    }

    @Test
    fun aRefusedRefreshOrAnUnauthenticatedCallReturnsToLogin() {
        driver.signIn("admin@monitor.example", "admin123")
        GlobalUtils.savePref(Constant.EXPIRES, "1", driver.app)
        // The server never issued this refresh token, so the refresh fails. The app must then
        // empty the stored access token and go back to login, and the last entry of the server's
        // unregistered list must carry u1's id.
        GlobalUtils.savePref(Constant.REFRESH_TOKEN, "not-issued", driver.app)
        driver.launch(LoadingActivity::class.java)
        driver.until(LoginActivity::class.java)
        assertEquals("", driver.pref(Constant.ACCESS_TOKEN))
        assertEquals("u1", server.unregistered.last().asJsonObject["id"].asString)

        driver.signIn("admin@monitor.example", "admin123")
        // In this second half the token is still fresh on the device, but the server expires u1's
        // session. The next call is refused with an Unauthenticated dialog, and acknowledging it
        // leads back to login.
        server.expire("u1")
        driver.launch(LoadingActivity::class.java)
        driver.dialogSays("Unauthenticated")
        driver.tap(R.id.btnOk)
        driver.until(LoginActivity::class.java)
    }

    @Test
    fun logOutEndsTheSessionAtTheServer() {
        driver.signIn("admin@monitor.example", "admin123")
        val token = driver.pref(Constant.ACCESS_TOKEN)!!
        // Setting the bottom navigation's selected item shows the profile tab, which holds the
        // logout row tapped next.
        driver.current!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.profile
        driver.tap(R.id.lytLogout)
        driver.dialogSays(driver.app.getString(R.string.info_confirm_logout))
        driver.tap(R.id.btnOk)
        driver.until(LoginActivity::class.java)
        assertTrue(server.calls.contains("Logout"))
        assertEquals("u1", server.unregistered.last().asJsonObject["id"].asString)
        assertEquals("", driver.pref(Constant.ACCESS_TOKEN))
        // The token captured before logout must now be refused, which shows logout ended the
        // session at the server and not only on the device.
        assertFalse(server.accepts(token))
    }
}
