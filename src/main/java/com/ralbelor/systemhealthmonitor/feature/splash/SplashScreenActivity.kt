/*
 * Splash screen that sets up Crashlytics, asks the presenter for app info and then routes the
 * user. A failed request replaces the loading text with an error panel, and its retry button
 * repeats the request. navigateActivity either opens MaintenanceActivity with the maintenance
 * message, or compares the installed versionName with a store version that VersionChecker fetches
 * on a background thread. Depending on which dot-separated part of the installed version is lower,
 * UpdateFragment opens as "Force Update" or "Update". When no update is needed, the login check
 * runs after three seconds.
 */
package com.ralbelor.systemhealthmonitor.feature.splash

import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.appInfo.AppInfo
import com.ralbelor.systemhealthmonitor.feature.event.EventPresenter
import com.ralbelor.systemhealthmonitor.feature.update.UpdateFragment
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.Constant

import io.fabric.sdk.android.Fabric

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutionException

import org.jsoup.Jsoup

class SplashScreenActivity : UtilActivity<SplashView, EventPresenter>(), SplashView {

    /**
     * Holds the installed versionName, set in navigateActivity just before the store lookup.
     */
    private var currentVersion: String? = null
    private var logo: ImageView? = null
    private var btnRetry: Button? = null
    private var txtError: TextView? = null
    private var lytError: LinearLayout? = null
    private var txtLoading: TextView? = null

    override fun createPresenter() = EventPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crashlytics is registered first, so that crashes in the rest of startup are reported.
        Fabric.with(this, Crashlytics())

        // Called before setContentView, while the view fields below are still null.
        presenter.postEvent()

        setContentView(R.layout.activity_splash_screen)

        logo = findViewById(R.id.logo)
        btnRetry = findViewById(R.id.btnRetry)
        txtError = findViewById(R.id.txtError)
        lytError = findViewById(R.id.lytError)
        txtLoading = findViewById(R.id.txtLoading)

        //Get App Info
        presenter?.getAppInfo()

        //Retry Action
        btnRetry?.setOnClickListener {
            // Undoes the visibility changes made by showErrorView before asking for app info
            // again.
            txtLoading?.visibility = View.VISIBLE
            logo?.visibility = View.VISIBLE
            lytError?.visibility = View.GONE
            presenter.getAppInfo()
        }
    }




    override fun showErrorView(message: String) {
        txtLoading?.visibility = View.GONE
        logo?.visibility = View.VISIBLE
        lytError?.visibility = View.VISIBLE
        txtError?.text = message
    }

    /**
     * getPackageInfo can throw NameNotFoundException, and waiting on VersionChecker can throw
     * InterruptedException or ExecutionException. None of these is caught here.
     */
    @Throws(PackageManager.NameNotFoundException::class, InterruptedException::class, ExecutionException::class)
    override fun navigateActivity(appInfo: AppInfo) {
        // maintainanceMode is asserted non-null with !!. The message goes to MaintenanceActivity
        // as the "description" extra, and a null message becomes the text "null" through the
        // string template.
        if (appInfo.maintainanceMode!!) {//logics for viewing maintainence screen
            val data = HashMap<String, String>()
            data["description"] = "${appInfo.maintainanceMessage}"
            GlobalUtils.navigateActivitywithData(this, true, MaintenanceActivity::class.java, data, 0, 0)

        } else {
                    currentVersion =
                        packageManager.getPackageInfo(packageName, 0).versionName
                    val threadVersionCheck =
                        VersionChecker(packageName,currentVersion).execute()
                    // get() waits for the background fetch, so this method blocks until the page
                    // loads, the fetch fails or the 30-second timeout passes.
                    val storeVersion = threadVersionCheck.get()
                    // An unread store version counts as the installed one, so the start goes on.
                    val newVersionNumber :List<String>? = (storeVersion ?: currentVersion)?.split(".")
                    val versionNumber : List<String>? = currentVersion?.split(".")
                    val bundle = Bundle()
                    val mFragmentUpdate  = UpdateFragment()
                    // This parses as size!! > 2. With three or more parts, the first three
                    // positions are compared from left to right, and each compared part must be
                    // numeric or toInt throws NumberFormatException.
                    if(newVersionNumber?.size !!> 2){
                        if (versionNumber?.get(0)!!.toInt()< newVersionNumber.get(0).toInt()){
                            // A lower major part forces the update, for example installed 1.2.3
                            // against store 2.0.0.
                            bundle.putString("type","Force Update")
                            bundle.putString("version",storeVersion)
                            mFragmentUpdate.arguments =bundle
                            mFragmentUpdate.show(fragmentManager.beginTransaction(),null)
                        }
                        else if (versionNumber.take(1) == newVersionNumber.take(1) && versionNumber.get(1).toInt()< newVersionNumber.get(1).toInt()){
                            // Reached when the majors match but the installed minor is lower, for
                            // example 1.2.3 against 1.3.0, which is also a forced update.
                            bundle.putString("type","Force Update")
                            bundle.putString("version",storeVersion)
                            mFragmentUpdate.arguments =bundle
                            mFragmentUpdate.show(fragmentManager.beginTransaction(),null)
                        }
                        else if (versionNumber.take(2) == newVersionNumber.take(2) && versionNumber.get(2).toInt()< newVersionNumber.get(2).toInt()){
                            // Reached when only the last part is lower, for example 1.2.3 against
                            // 1.2.5, which gives the type "Update".
                            bundle.putString("type","Update")
                            bundle.putString("version",storeVersion)
                            mFragmentUpdate.arguments =bundle
                            mFragmentUpdate.show(fragmentManager.beginTransaction(),null)
                        }
                        else{
                            // Reached when the store version is not higher, for example installed
                            // 1.3.0 against store 1.2.9. Handler() binds to the current thread's
                            // Looper, so this must run on a thread that has one.
                            Handler().postDelayed({
                                GlobalUtils.isUserLoggedIn(this)
                            }, 3000)
                        }
                    }else{
                        // With two or fewer parts, only major and minor are compared, and a lower
                        // minor (for example 1.2 against 1.3) gives "Update" rather than "Force
                        // Update".
                        if (versionNumber?.get(0)!!.toInt()< newVersionNumber?.get(0)!!.toInt()){
                            bundle.putString("type","Force Update")
                            bundle.putString("version",storeVersion)
                            mFragmentUpdate.arguments =bundle
                            mFragmentUpdate.show(fragmentManager.beginTransaction(),null)
                        }
                        else if (versionNumber.take(1) == newVersionNumber.take(1) && versionNumber.get(1).toInt()< newVersionNumber.get(1).toInt()){
                            bundle.putString("type","Update")
                            bundle.putString("version",storeVersion)
                            mFragmentUpdate.arguments =bundle
                            mFragmentUpdate.show(fragmentManager.beginTransaction(),null)
                        }
                        else{
                            Handler().postDelayed({
                                GlobalUtils.isUserLoggedIn(this)
                            }, 3000)
                        }
                    }

                }
            }

    /**
     * Fetches the store page for the package with Jsoup and a 30-second timeout. It returns the
     * own text of the eighth element (index 7) that matches the CSS selector, so the result
     * depends on the page's current markup.
     */
    class VersionChecker(_packageName: String, _currentVersion : String?) : AsyncTask<String, String, String>() {
            private var currentVersion : String? = _currentVersion
        private var packageName : String = _packageName
        private var newVersion:String? = null
        override fun doInBackground(vararg params : String):String? {
            try {
                newVersion = Jsoup.connect(Constant.address("https://play.google.com/store/apps/details?id=") + packageName + "&hl=it")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select(".hAyfc .htlgb")
                    .get(7)
                    .ownText()
            } catch (e :IOException) {
                // Only IOException is caught here, and it leaves newVersion null for the caller.
                e.printStackTrace()
            }
            return newVersion
        }
    }
}
