package com.ralbelor.systemhealthmonitor.feature.dashboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerViewPagerAdapter

/**
 * The dashboard's tabs, whose titles come from the bottom navigation.
 */
class ViewPagerAdapter(fm: FragmentManager) : ServerViewPagerAdapter(fm) {

    fun addFragment(fragment: Fragment) = addFragment(fragment, "")
}
