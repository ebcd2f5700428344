/*
 * Serves the splash screen in two ways. getAppInfo fetches app info through ProfileInteractor when
 * a network is available. It either tells the view to navigate or turns the failure into a message
 * for the user. postEvent reads the locally logged events and uploads them if the file has
 * content. When the network is available, it sets the alarm again with the same argument whatever
 * the upload result.
 */
package com.ralbelor.systemhealthmonitor.feature.event

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.profile.ProfileInteractor
import com.ralbelor.systemhealthmonitor.feature.splash.SplashView
import com.ralbelor.systemhealthmonitor.utils.FileUtils
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import io.reactivex.functions.Consumer

class EventPresenter(private var context: Context) : MvpBasePresenter<SplashView>() {
    private var interactor: ProfileInteractor? = ProfileInteractor(context)
    private var eventInteractor: EventInteractor = EventInteractor(context)

    fun getAppInfo() {
        if (GlobalUtils.isNetworkAvailable(context))
            interactor?.getAppInfo()
                    ?.subscribe(Consumer {
                        if (isViewAttached) {
                            view?.navigateActivity(it)
                        }
                    }, Consumer {
                        // A null message becomes empty, and errorFailure shows that as the generic
                        // server-error popup.
                        errorFailure(it.localizedMessage ?: "")
                    })
        else {
            if (isViewAttached) {
                view?.showErrorView(context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Example: "Failed to connect to host" and any message that contains "java.security" both map
     * to error_connect, "Timeout" is shown as it is, and an empty string opens a popup instead of
     * the error view.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else {
            if (error.contains("Failed to connect")) {
                if (isViewAttached) {
                    view?.showErrorView(context.getString(R.string.error_connect))
                }
            } else if (error.contains("java.security")) {
                if (isViewAttached) {
                    view?.showErrorView(context.getString(R.string.error_connect))
                }
            } else {
                if (isViewAttached) {
                    view?.showErrorView(error)
                }
            }
        }
    }

    fun postEvent() {
        val data = FileUtils().readFromFile(context).toString()

        if (GlobalUtils.isNetworkAvailable(context)) {
            // An empty log skips the upload but still sets the alarm, so the check keeps
            // repeating.
            if (!TextUtils.isEmpty(data))
                eventInteractor.postEvent(data)
                        .subscribe(Consumer {
                            // Success and failure both set the same alarm, so a failed upload
                            // simply waits for the next run. The file is only trimmed on success,
                            // inside the repository.
                            GlobalUtils.setAlarm(context, 600)
                        }, Consumer {
                            GlobalUtils.setAlarm(context, 600)
                        })
            else {
                GlobalUtils.setAlarm(context, 600)
            }
        } else {
            // Without network no alarm is set on this path.
            view?.showErrorView(context.getString(R.string.error_no_network))
        }
    }
}
