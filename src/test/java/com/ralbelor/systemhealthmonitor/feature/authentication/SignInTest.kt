/*
 * Drives sign-in, the login form's own checks, remember-me, the device-limit force login and the
 * forgot/reset password flow through their screens with AppDriver, then inspects the server's
 * recorded calls, users, codes and tokens. signInElsewhere skips the app entirely and posts a
 * GraphQL login with OkHttp to the server's URL, so a test can open other sessions before the app
 * signs in. login types into the form and taps the button on the driver's current activity. error
 * reads the error text that field validation sets on a TextView.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication

import android.widget.TextView
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ForgotPasswordActivity
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword.ResetPasswordActivity
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePasswordActivity
import com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.robolectric.shadows.ShadowLog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sign-in and account jobs, driven through their screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * JUnit creates a new instance for each test, so this gives every test its own driver.
     */
    private val driver = AppDriver()

    @After
    fun close() = driver.close()
    /**
     * Property initializers run in declaration order, so the driver already exists when this line
     * reads its server.
     */
    private val server = driver.server

    private fun login(email: String, password: String) {
        driver.type(R.id.edtUsername, email)
        driver.type(R.id.edtPassword, password)
        driver.tap(R.id.btnLogin)
    }

    /** Signs the general user in on another device, straight against the stand-in. */
    private fun signInElsewhere(): String {
        // The mutation aliases login as accessToken, so the token comes back at
        // data.accessToken.accessToken, which is the path read below.
        val body = """{"query":"mutation Login { accessToken: login { accessToken } }","variables":{"username":"user@monitor.example","password":"user1234"}}"""
        val call = OkHttpClient().newCall(Request.Builder().url(server.url + "/graphql")
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build())
        // execute() runs the request synchronously on the test thread, so the other session exists
        // before the method returns.
        return JsonParser.parseString(call.execute().body()!!.string()).asJsonObject
            .getAsJsonObject("data").getAsJsonObject("accessToken")["accessToken"].asString
    }

    /**
     * Returns null when the field has no error, so comparing it with an expected message fails if
     * validation flagged a different field.
     */
    private fun error(id: Int) = driver.current!!.findViewById<TextView>(id).error?.toString()

    @Test
    fun logInStoresTheTokensAndTheFirstLoadOpensTheDashboard() {
        // The list is synchronized because OkHttp can log from its own threads. The handler
        // collects every message sent to the java.util.logging logger named after OkHttpClient.
        val httpLog = java.util.Collections.synchronizedList(ArrayList<String>())
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { httpLog.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        driver.launch(LoginActivity::class.java)
        login("admin@monitor.example", "admin123")
        driver.until(LoadingActivity::class.java)
        // The handler is removed once the loading screen is reached, so only the sign-in traffic
        // is collected.
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(handler)
        val token = driver.pref(Constant.ACCESS_TOKEN)!!.removePrefix("Bearer ")
        assertTrue(httpLog.isNotEmpty() && httpLog.none { "admin123" in it || token in it })
        // Also checks the Android log that Robolectric captures, not just the HTTP log.
        assertTrue(ShadowLog.getLogs().none { "admin123" in it.msg })
        assertTrue(driver.pref(Constant.ACCESS_TOKEN)!!.startsWith("Bearer "))
        assertTrue(server.accepts(driver.pref(Constant.ACCESS_TOKEN)!!))
        // EXPIRES is stored in seconds and turned into milliseconds here, so it must point to a
        // moment after now.
        assertTrue(driver.pref(Constant.EXPIRES)!!.toLong() * 1000 > System.currentTimeMillis())
        driver.until(DashboardActivity::class.java)
        assertEquals("u1", driver.pref(Constant.USER_ID))
        // Once the dashboard opens, the stored user id is u1, and the last entry in the server's
        // pushTokens carries the same id.
        assertEquals("u1", server.pushTokens.last().asJsonObject["id"].asString)
    }

    @Test
    fun loginFormIsCheckedBeforeAnyRequest() {
        driver.launch(LoginActivity::class.java)
        // Each call leaves exactly one problem in the form, and its message must appear on the
        // matching field.
        login("", "admin123")
        assertEquals(driver.app.getString(R.string.error_email_empty), error(R.id.edtUsername))
        login("admin@", "admin123")
        assertEquals(driver.app.getString(R.string.error_email), error(R.id.edtUsername))
        login("admin@monitor.example", "")
        assertEquals(driver.app.getString(R.string.error_password_empty), error(R.id.edtPassword))
        // Waits a second so that any request sent by mistake would be recorded before the check
        // that the server saw no calls.
        driver.idle(1000)
        assertTrue(server.calls.isEmpty())
    }

    @Test
    fun wrongPasswordShowsTheServersErrorAndRememberMeFillsTheFormNextTime() {
        driver.launch(LoginActivity::class.java)
        login("admin@monitor.example", "wrong")
        driver.dialogSays("The email or password is incorrect")
        driver.dialog()!!.dismiss()
        // Remember-me is ticked only before the successful login. Relaunching LoginActivity must
        // then prefill both fields.
        driver.current!!.findViewById<android.widget.CheckBox>(R.id.chkRememberPassword).isChecked = true
        login("admin@monitor.example", "admin123")
        driver.until(LoadingActivity::class.java)
        driver.launch(LoginActivity::class.java)
        assertEquals("admin@monitor.example", driver.current!!.findViewById<TextView>(R.id.edtUsername).text.toString())
        assertEquals("admin123", driver.current!!.findViewById<TextView>(R.id.edtPassword).text.toString())
    }

    @Test
    fun pastTheDeviceLimitTheForceLoginEndsTheOtherSessions() {
        // Two sessions opened elsewhere push the general user past the device limit. The app's
        // login is answered with a force-login dialog, and confirming it must invalidate both
        // earlier tokens while the new one is accepted.
        val others = List(2) { signInElsewhere() }
        driver.launch(LoginActivity::class.java)
        login("user@monitor.example", "user1234")
        driver.dialogSays("force login")
        driver.tap(R.id.btnOk)
        driver.until(LoadingActivity::class.java)
        others.forEach { assertFalse(server.accepts(it)) }
        assertTrue(server.accepts(driver.pref(Constant.ACCESS_TOKEN)!!))
    }

    @Test
    fun forgotAndResetPasswordSetTheNewPassword() {
        driver.launch(ForgotPasswordActivity::class.java)
        driver.type(R.id.edtEmail, "user@monitor.example")
        driver.tap(R.id.btnReset)
        driver.dialogSays(driver.app.getString(R.string.success_verification_code_sent))
        driver.tap(R.id.btnOk)
        driver.until(ResetPasswordActivity::class.java)
        // single() fails unless the forgot step issued exactly one code. That code is typed in as
        // the verification code.
        driver.type(R.id.edtVerificationCode, server.resetCodes.keys.single())
        driver.type(R.id.edtPassword, "newpass1")
        driver.tap(R.id.btnLogin)
        driver.dialogSays(driver.app.getString(R.string.success_password_reset_success))
        driver.tap(R.id.btnOk)
        driver.until(LoginActivity::class.java)
        // The old password must now be refused with a dialog containing "incorrect", and the new
        // one must reach the loading screen.
        login("user@monitor.example", "user1234")
        driver.dialogSays("incorrect")
        driver.dialog()!!.dismiss()
        login("user@monitor.example", "newpass1")
        driver.until(LoadingActivity::class.java)
    }

    @Test
    fun forgotAndResetPasswordRefuseBadInput() {
        driver.launch(ForgotPasswordActivity::class.java)
        // An empty email is caught on the device. An unknown email reaches the server, and the
        // server's message is shown.
        driver.tap(R.id.btnReset)
        assertEquals(driver.app.getString(R.string.error_email_empty), error(R.id.edtEmail))
        driver.type(R.id.edtEmail, "nobody@monitor.example")
        driver.tap(R.id.btnReset)
        driver.dialogSays("No account uses that email address")
        // ResetPasswordActivity is opened directly with no code. An empty code is flagged on its
        // field, then a five-character password is refused, either as dialog text or as the
        // field's error.
        driver.launch(ResetPasswordActivity::class.java)
        driver.type(R.id.edtPassword, "newpass1")
        driver.tap(R.id.btnLogin)
        assertEquals(driver.app.getString(R.string.error_empty_code), error(R.id.edtVerificationCode))
        driver.type(R.id.edtVerificationCode, "123456")
        driver.type(R.id.edtPassword, "12345")
        driver.tap(R.id.btnLogin)
        assertTrue(driver.texts().contains(driver.app.getString(R.string.error_password_format)) || error(R.id.edtPassword) == driver.app.getString(R.string.error_password_format))
        // Only the forgot request for the unknown email reached the server. Both reset attempts
        // were stopped before any call.
        assertTrue(server.calls == listOf("ForgotPassword"))
        // Removing the users data under the server's monitor leaves the next forgot request
        // without users to look up. The app must then show its generic server error.
        synchronized(server) { server.data.remove("users") }
        driver.launch(ForgotPasswordActivity::class.java)
        driver.type(R.id.edtEmail, "user@monitor.example")
        driver.tap(R.id.btnReset)
        driver.dialogSays(driver.app.getString(R.string.error_in_server))
    }
}
