/*
 * Runs the notification repository calls, each of which first gets an access token and then sends
 * a GraphQL query built by GraphQlQuery. Every method chains the token Single into the repository
 * call with flatMap. Nothing is sent until the returned Single is subscribed, and a token error
 * ends the chain with that error.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.shared.GraphQlQuery
import com.ralbelor.systemhealthmonitor.utils.LoginManager

import io.reactivex.Single

class NotificationInteractor(context: Context) {
    private var context: Context
    private var profileRepository: NotificationRepository
    private val loginManager: LoginManager

    init {
        this.context = context
        this.profileRepository = NotificationRepository(this.context)
        this.loginManager = LoginManager()
    }

    fun getNotification(page: Int): Single<NotificationResponse> {
        // !! throws NullPointerException at call time if getAccessToken returns null.
        return loginManager.getAccessToken(context)?.flatMap {
            profileRepository.getNotification(it, GraphQlQuery().getNotification(page))
        }!!

    }

    fun getNotificationKey(page: Int, key: String, serverId: String): Single<NotificationResponse> {
        return loginManager.getAccessToken(context)?.flatMap {
            // This uses the same repository request and response type as getNotification; only the
            // query adds key and serverId.
            profileRepository.getNotification(it, GraphQlQuery().getNotificationKey(page, key, serverId))
        }!!

    }

    fun postAcknowledge(notificationId: String): Single<Acknowledge> {
        return loginManager.getAccessToken(context)?.flatMap {
            profileRepository.postAcknowledge(it, GraphQlQuery().postAcknowledge(notificationId))
        }!!

    }

}
