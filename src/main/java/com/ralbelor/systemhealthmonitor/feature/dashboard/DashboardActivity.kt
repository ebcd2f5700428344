/*
 * Runs the main screen: four fragment pages sit in a view pager, and a bottom navigation bar
 * chooses which one shows. Each tab selection records an analytics event through EventUtils and
 * switches the page. A page-change listener then moves the checked mark in the menu to the item
 * with the same index as the page. The display language is read from preferences in
 * attachBaseContext, before onCreate. onResume compares it with the current preference and
 * relaunches the activity when they differ.
 */
package com.ralbelor.systemhealthmonitor.feature.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.bookmark.BookmarkFragment
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationFragment
import com.ralbelor.systemhealthmonitor.feature.profile.ProfileFragment
import com.ralbelor.systemhealthmonitor.feature.project.ProjectFragment
import com.ralbelor.systemhealthmonitor.feature.shared.customViews.CustomViewPager
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.LanContextWrapper
import com.google.android.material.bottomnavigation.BottomNavigationView

import io.fabric.sdk.android.Fabric

class DashboardActivity : AppCompatActivity() {
    private var bottomNavigation: BottomNavigationView? = null
    private var viewPager: CustomViewPager? = null
    /**
     * Set in attachBaseContext, which runs before onCreate; onResume compares it with the current
     * preference to detect a language change.
     */
    private var lan: String? = null
    /**
     * Last menu item that onPageSelected checked; it stays null until the first page change.
     */
    private var prevMenuItem: MenuItem? = null
    /**
     * Nothing in this class adds entries, so events logged from here never carry an "other"
     * object.
     */
    private var map = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_dashboard)

        // A fresh instance has no previous menu item yet, so opening the activity logs one
        // "dashboard" event before any tab is chosen.
        if (prevMenuItem == null)
            EventUtils.addEvent("dashboard", GlobalUtils.getFromPref(Constant.USER_ID, this), this, map)
        findViews()
        setupViewPager()
        // This runs before eventHandling installs the listener, so this selection does not log a
        // second event.
        bottomNavigation?.selectedItemId = R.id.dashboard
        viewPager?.currentItem = 0
        eventHandling()
    }

    private fun findViews() {
        bottomNavigation = findViewById(R.id.bottom_navigation)
        viewPager = findViewById(R.id.viewPager)
    }

    private fun eventHandling() {
        bottomNavigation?.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                // Page indices 0 to 3 must match the order in which setupViewPager adds the
                // fragments.
                when (item.itemId) {
                    R.id.dashboard -> {
                        EventUtils.addEvent("dashboard", GlobalUtils.getFromPref(Constant.USER_ID, this@DashboardActivity), this@DashboardActivity, map)
                        viewPager?.currentItem = 0
                    }
                    R.id.notification -> {
                        viewPager?.currentItem = 1
                        EventUtils.addEvent("notification", GlobalUtils.getFromPref(Constant.USER_ID, this@DashboardActivity), this@DashboardActivity, map)
                    }
                    R.id.bookmark -> {
                        EventUtils.addEvent("bookmark", GlobalUtils.getFromPref(Constant.USER_ID, this@DashboardActivity), this@DashboardActivity, map)
                        viewPager?.currentItem = 2
                    }
                    R.id.profile -> {
                        EventUtils.addEvent("profile", GlobalUtils.getFromPref(Constant.USER_ID, this@DashboardActivity), this@DashboardActivity, map)
                        viewPager?.currentItem = 3
                    }
                }
                // Returning false tells BottomNavigationView not to mark the item itself;
                // onPageSelected sets the checked state instead.
                return false
            }

        })
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // On the first page change nothing is stored yet, so item 0, the one checked at
                // start, is unchecked instead.
                if (prevMenuItem != null) {
                    prevMenuItem?.isChecked = false
                } else {
                    bottomNavigation?.menu?.getItem(0)?.isChecked = false
                }
                // Menu index and page index are treated as equal, so the menu order must match the
                // pager order.
                bottomNavigation?.menu?.getItem(position)?.isChecked = true
                prevMenuItem = bottomNavigation?.menu?.getItem(position)

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        val language = GlobalUtils.getFromPref(Constant.LANGUAGE, this)
        // Example: the activity was created with "en" and the preference now reads "fr", so the
        // language is applied and the same intent restarts the activity so that attachBaseContext
        // wraps it again. If the preference is null, the activity still relaunches but setLanguage
        // is skipped.
        if (lan != language) {
            // language changed since this activity was created, so reload it
            language?.let {
                GlobalUtils.setLanguage(this, it)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * super is not called, so the activity is not finished; the home screen is brought forward and
     * this task stays alive behind it.
     */
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun attachBaseContext(newBase: Context) {
        lan = GlobalUtils.getFromPref(Constant.LANGUAGE, newBase)
        // With no stored language, the unwrapped base context is used.
        super.attachBaseContext(lan?.let { LanContextWrapper.wrap(newBase, it) } ?: newBase)
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(ProjectFragment())
        adapter.addFragment(NotificationFragment())
        adapter.addFragment(BookmarkFragment())
        adapter.addFragment(ProfileFragment())
        viewPager?.adapter = adapter
        // A limit of 4 with four pages keeps every fragment alive while the user switches tabs.
        viewPager?.offscreenPageLimit = 4
        viewPager?.setPagingEnabled(false)
    }
}
