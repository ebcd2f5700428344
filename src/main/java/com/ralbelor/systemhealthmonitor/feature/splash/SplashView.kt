/*
 * Callbacks that SplashScreenActivity implements: navigateActivity routes startup using AppInfo
 * and may throw the listed checked exceptions, and showErrorView displays a message.
 */
package com.ralbelor.systemhealthmonitor.feature.splash

import android.content.pm.PackageManager

import com.ralbelor.systemhealthmonitor.feature.appInfo.AppInfo
import com.ralbelor.systemhealthmonitor.initial.BaseView

import java.util.concurrent.ExecutionException

interface SplashView: BaseView {

    @Throws(PackageManager.NameNotFoundException::class, InterruptedException::class, ExecutionException::class)
    fun navigateActivity(appInfo: AppInfo)

    fun showErrorView(message: String)
}
