package com.ralbelor.systemhealthmonitor.feature.project

import androidx.fragment.app.FragmentManager
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerViewPagerAdapter

/**
 * The dashboard's graph pages.
 */
class ProjectViewPagerAdapter(fm: FragmentManager) : ServerViewPagerAdapter(fm)
