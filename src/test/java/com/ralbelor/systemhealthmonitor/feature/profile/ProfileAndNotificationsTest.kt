/*
 * Covers the dashboard's notification and profile tabs and the screens the profile opens: listing,
 * paging and refreshing notifications, acknowledging them as admin, checking and saving the
 * profile form, switching to Japanese, and setting a picture from the gallery or camera. tab()
 * switches the bottom navigation and returns the root view of the attached fragment of the given
 * type. rows() and visible() inspect the RecyclerView's laid-out children, and notes() reads the
 * notifications the server holds, so each test compares what is shown with the server's data.
 * After a tap opens a screen, driver.current is pointed back at the dashboard before its views are
 * used again.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.backup.BackupActivity
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePasswordActivity
import com.ralbelor.systemhealthmonitor.feature.languageSetting.LanguageSettingActivity
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationFragment
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.WebViewActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File

/**
 * The notifications and profile tabs and the screens the profile opens.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileAndNotificationsTest {
    private val driver = AppDriver()
    private val server = driver.server

    @After
    fun close() = driver.close()

    /**
     * Assumes the current activity is the dashboard. first throws if no fragment of that type is
     * attached, and view!! throws if its view has not been created.
     */
    private fun tab(item: Int, type: Class<out Fragment>): View {
        val dashboard = driver.current as FragmentActivity
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        return dashboard.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!
    }

    /**
     * Covers only children that are currently laid out, not every adapter item, so callers see
     * just the visible window.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun visible(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Each element of the server's notifications array is read as a JSON object, in stored order.
     */
    private fun notes() = server.data.getAsJsonArray("notifications").map { it.asJsonObject }

    @Test
    fun theNotificationsTabListsNewestFirstPagesRefreshesAndOpensTheServer() {
        driver.signIn("admin@monitor.example", "admin123")
        val dashboard = driver.current!!
        val list = tab(R.id.notification, NotificationFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 items. maxBy compares createdAt as strings, so the row at
        // position 0 must show the title of the note with the greatest createdAt string.
        driver.until { list.adapter?.itemCount == 10 }
        val newest = notes().maxBy { it["createdAt"].asString }
        assertEquals(newest["title"].asString, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtTitle).text.toString())
        // Scrolling to the last loaded item loads the next page, which raises the count to 20.
        list.scrollToPosition(9)
        driver.until { list.adapter?.itemCount == 20 }
        (dashboard as FragmentActivity).supportFragmentManager.fragments.first { it is NotificationFragment }.let { (it as NotificationFragment).onRefresh() }
        driver.until { list.adapter?.itemCount == 10 && server.requests["Notification"]!!["page"].asInt == 1 }
        list.scrollToPosition(0)
        driver.idle(200)
        // Clicking the newest row must open ServerActivity with that note's serverId as the extra.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(newest["serverId"].asString, driver.until(ServerActivity::class.java).intent.getStringExtra("serverId"))
    }

    @Test
    fun rowsShowTheTimeSpanOrUnresolvedAndHowLongAgo() {
        driver.signIn("admin@monitor.example", "admin123")
        val list = tab(R.id.notification, NotificationFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        driver.until { list.adapter?.itemCount == 10 }
        // Sorts the notes newest first and keeps as many as there are laid-out rows. zip pairs
        // them row by row and stops at the shorter list.
        val shown = notes().sortedByDescending { it["createdAt"].asString }.take(list.childCount)
        rows(list).zip(shown).forEach { (row, note) ->
            val span = row.findViewById<TextView>(R.id.txtTimeDifference).text.toString()
            // A resolved note shows a range in the form "a-b (c)", while an unresolved one ends
            // with "- Unresolved". Every row's time ends with "ago".
            if (note["resolve"].asBoolean) assertTrue(span, span.matches(Regex(".+-.+ \\(.+\\)")))
            else assertTrue(span, span.endsWith("- Unresolved"))
            assertTrue(row.findViewById<TextView>(R.id.txtTime).text.endsWith("ago"))
        }
    }

    @Test
    fun adminsAcknowledgeAndGeneralUsersOnlySeeTheState() {
        driver.signIn("admin@monitor.example", "admin123")
        var list = tab(R.id.notification, NotificationFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        driver.until { list.adapter?.itemCount == 10 }
        // The row is found again by title after the click, because the list redraws once the
        // acknowledgement comes back.
        val row = rows(list).first { visible(it, R.id.btnAcknowledge) }
        val title = row.findViewById<TextView>(R.id.txtTitle).text.toString()
        row.findViewById<View>(R.id.btnAcknowledge).performClick()
        driver.until { visible(rows(list).first { it.findViewById<TextView>(R.id.txtTitle).text.toString() == title }, R.id.btnAcknowledged) }
        // Only the unresolved note with this title must be marked acknowledged at the server.
        assertTrue(notes().first { it["title"].asString == title && !it["resolve"].asBoolean }["acknowledge"].asBoolean)

        // The same driver is closed and then used again to sign in as the general user.
        driver.close()
        driver.signIn("user@monitor.example", "user1234")
        list = tab(R.id.notification, NotificationFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        driver.until { list.adapter?.itemCount == 10 }
        // The general user sees neither button, only the txtAcknowledge label.
        assertTrue(rows(list).none { visible(it, R.id.btnAcknowledge) || visible(it, R.id.btnAcknowledged) })
        assertEquals("Acknowledged", rows(list).first { visible(it, R.id.txtAcknowledge) }.findViewById<TextView>(R.id.txtAcknowledge).text.toString())
    }

    @Test
    fun theProfileTabShowsTheUserAndOpensItsRows() {
        driver.signIn("admin@monitor.example", "admin123")
        val dashboard = driver.current!!
        val profile = tab(R.id.profile, ProfileFragment::class.java)
        // Waits until the profile has loaded the expected name before tapping its rows.
        driver.until { profile.findViewById<TextView>(R.id.txtName).text.toString() == "Aiko Tanaka" }
        for ((row, screen) in listOf(R.id.lytEditProfile to ProfileSettingActivity::class.java, R.id.lytChangePassword to ChangePasswordActivity::class.java,
                R.id.lytLanguageSetting to LanguageSettingActivity::class.java, R.id.lytBackup to BackupActivity::class.java)) {
            profile.findViewById<View>(row).performClick()
            driver.until(screen)
            // Points the driver back at the dashboard so the next row's screen is awaited from
            // there.
            driver.current = dashboard
        }
        // About and terms both open WebViewActivity. The action bar title must match, and the url
        // must be on the server with a page containing an h1 heading.
        for ((row, title) in listOf(R.id.lytAbout to R.string.text_about, R.id.lytTermsCondition to R.string.text_terms_condition)) {
            profile.findViewById<View>(row).performClick()
            val page = driver.until(WebViewActivity::class.java)
            assertEquals(driver.app.getString(title), page.supportActionBar!!.title)
            assertTrue(page.intent.getStringExtra("url")!!.startsWith(server.url))
            assertTrue(java.net.URL(page.intent.getStringExtra("url")).readText().contains("<h1>"))
            driver.current = dashboard
        }
    }

    @Test
    fun updatingTheProfileChecksTheFormAndTheTabShowsTheNewName() {
        // The edit is made under the server's monitor, as the other direct edits in these tests
        // are. It leaves u1 with no address, so the form must show an empty address field.
        synchronized(server) { server.user("u1").remove("address") }
        driver.signIn("admin@monitor.example", "admin123")
        val dashboard = driver.current!!
        val form = driver.launch(ProfileSettingActivity::class.java)
        driver.until { form.findViewById<TextView>(R.id.edtFirstName).text.toString() == "Aiko" }
        assertEquals("", form.findViewById<TextView>(R.id.edtAddress).text.toString())
        driver.type(R.id.edtAddress, "Tokyo")
        // Each required field is emptied in turn, save is tapped, and the error is checked. The
        // field is then restored, so only one field is ever empty.
        val checks = listOf(R.id.edtFirstName to R.string.error_firstname_message, R.id.edtLastName to R.string.error_lastname_message,
            R.id.edtAddress to R.string.error_address_message)
        for ((field, message) in checks) {
            val kept = form.findViewById<TextView>(field).text.toString()
            driver.type(field, "")
            driver.tap(R.id.btnSaveChanges)
            assertEquals(driver.app.getString(message), form.findViewById<TextView>(field).error.toString())
            driver.type(field, kept)
        }
        // "12-34" must be refused as a phone number, and up to this point no UpdateProfile call
        // may reach the server.
        driver.type(R.id.edtPhone, "12-34")
        driver.tap(R.id.btnSaveChanges)
        assertEquals(driver.app.getString(R.string.error_phone_message), form.findViewById<TextView>(R.id.edtPhone).error.toString())
        assertTrue(!server.calls.contains("UpdateProfile"))
        driver.type(R.id.edtPhone, "+819099998888")
        driver.type(R.id.edtFirstName, "Aya")
        driver.tap(R.id.btnSaveChanges)
        driver.dialogSays("Update profile Successfully")
        // Compares both saved values as one pair, so a failure shows both.
        assertEquals("Aya" to "+819099998888", server.user("u1")["firstname"].asString to server.user("u1")["phone"].asString)
        driver.tap(R.id.btnOk)
        driver.current = dashboard
        val profile = tab(R.id.profile, ProfileFragment::class.java)
        (dashboard as FragmentActivity).supportFragmentManager.fragments.first { it is ProfileFragment }.onResume()
        driver.until { profile.findViewById<TextView>(R.id.txtName).text.toString() == "Aya Tanaka" }
    }

    @Test
    fun japaneseBringsTheScreensBackInJapanese() {
        driver.signIn("admin@monitor.example", "admin123")
        driver.launch(LanguageSettingActivity::class.java)
        // Choosing Japanese stores the language and reopens the settings screen. Strings from the
        // new instance, the login button and the empty-email error must then all be Japanese.
        driver.tap(R.id.rdoJapanese)
        assertEquals(Constant.LANGUAGE_JAPANESE, driver.pref(Constant.LANGUAGE))
        val again = driver.until(LanguageSettingActivity::class.java)
        assertEquals("言語設定", again.getString(R.string.text_language_setting))
        val login = driver.launch(LoginActivity::class.java)
        assertEquals("ログイン", login.findViewById<TextView>(R.id.btnLogin).text.toString())
        driver.tap(R.id.btnLogin)
        assertEquals("メールアドレスを入力してください", login.findViewById<TextView>(R.id.edtUsername).error.toString())
        driver.launch(com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity::class.java)
        val profile = tab(R.id.profile, ProfileFragment::class.java)
        assertTrue(driver.texts().containsAll(listOf("プロフィール", "ログアウト", "言語設定")))
    }

    @Test
    fun aPictureFromTheGalleryIsCroppedCompressedUploadedAndShown() {
        driver.signIn("admin@monitor.example", "admin123")
        val form = driver.launch(ProfileSettingActivity::class.java)
        driver.until { form.findViewById<TextView>(R.id.edtFirstName).text.toString() == "Aiko" }
        driver.tap(R.id.imgUpload)
        driver.tap(R.id.lytChooseGallery)
        // The permission request Robolectric recorded is granted on the app and answered as
        // granted for three entries, which lets the gallery pick start.
        val asked = shadowOf(form).lastRequestedPermission
        shadowOf(driver.app).grantPermissions(*asked.requestedPermissions)
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK to Constant.GALLERY, pick.intent.action to pick.requestCode)
        val photo = File(driver.app.cacheDir, "picked.jpg")
        // Writes a real 64 by 48 JPEG into the cache, so the returned Uri points to a file that
        // can be read.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = driver.until(CropImageActivity::class.java)
        driver.current = form
        // The crop screen's result code and intent are passed back to the form, which then uploads
        // the picture. The upload is stored under the image name now saved on u1.
        shadowOf(form).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        driver.dialogSays("Update profile Successfully")
        val image = server.user("u1")["image"].asString
        assertTrue(server.uploads[image]!!.isNotEmpty())
        driver.tap(R.id.btnOk)
        // After OK the form finishes. The two backs return to a screen that must fetch /images/
        // plus the new name from the server.
        driver.until { form.isFinishing }
        driver.back()
        driver.back()
        driver.until { server.fetched.contains("/images/$image") }
    }

    @Test
    fun aCameraPhotoThatCannotBeReadSaysSo() {
        // With invalid image data disallowed, a bitmap that cannot be decoded fails. A ResolveInfo
        // is registered for the capture intent so the camera can start. A result with null data
        // then leaves nothing readable, and the form must say the photo failed.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val form = driver.launch(ProfileSettingActivity::class.java)
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(driver.app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        driver.tap(R.id.imgUpload)
        driver.tap(R.id.lytTakePhoto)
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        driver.dialogSays(driver.app.getString(R.string.photo_failed))
    }
}
