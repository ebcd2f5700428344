package com.ralbelor.systemhealthmonitor.feature.serverDetail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of a ViewPager, in the order they are added, each with its tab title.
 */
open class ServerViewPagerAdapter(fm: FragmentManager, private val titleList: ArrayList<String> = ArrayList()) :
    FragmentPagerAdapter(fm) {

    private val fragmentList = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    override fun getPageTitle(position: Int): CharSequence? = titleList.getOrNull(position)
}
