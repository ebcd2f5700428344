package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of a ViewPager, in the order they are added, each with its tab title. A page that the
 * fragment manager already holds (from an earlier adapter on the same pager) is the one shown, so
 * it replaces the added fragment and getItem hands out the fragment on screen.
 */
open class ServerViewPagerAdapter(fm: FragmentManager, private val titleList: ArrayList<String> = ArrayList()) :
    FragmentPagerAdapter(fm) {

    private val fragmentList = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragmentList[position] = it as Fragment }

    override fun getCount(): Int = fragmentList.size

    override fun getPageTitle(position: Int): CharSequence? = titleList.getOrNull(position)
}
