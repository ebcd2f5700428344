/*
 * Turns profile operations into lazy RxJava Singles for the presenter layer. Most methods first
 * get an access token from LoginManager, then flatMap into a ProfileRepository call with that
 * token and, where needed, a GraphQL query built by GraphQlQuery. If getting the token fails, the
 * chain fails without reaching the repository. getAppInfo is the exception and skips the token
 * step.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.appInfo.AppInfo
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePassword
import com.ralbelor.systemhealthmonitor.feature.shared.GraphQlQuery
import com.ralbelor.systemhealthmonitor.utils.LoginManager

import io.reactivex.Single

import java.io.File

class ProfileInteractor(private var context: Context) {
    private var profileRepository: ProfileRepository = ProfileRepository(context)
    private val loginManager: LoginManager = LoginManager()

    /**
     * A new GraphQlQuery is built each time the token emits, not once per interactor.
     */
    fun getProfile(): Single<ProfileData> {
        return loginManager
                .getAccessToken(context)
                .flatMap {
                    profileRepository.getProfile(it, GraphQlQuery().getProfile())
                }
    }

    fun callLogout(): Single<ProfileData> {
        return loginManager
                .getAccessToken(context)
                .flatMap {
                    profileRepository.callLogout(it, GraphQlQuery().getProfile())
                }
    }

    fun postProfile(address: String, firstName: String, lastName: String, phone: String): Single<ProfileData> {
        return loginManager
                .getAccessToken(context)
                .flatMap {
                    profileRepository.postProfile(it, GraphQlQuery().postProfile(address, firstName, lastName, phone))
                }
    }

    /**
     * The upload sends the file itself, with no query string.
     */
    fun postProfileImage(image: File): Single<Any> {
        return loginManager.getAccessToken(context).flatMap {
            profileRepository.postProfileImage(it, image)
        }
    }

    /**
     * Goes straight to the repository with no access-token step.
     */
    fun getAppInfo(): Single<AppInfo> {
        return profileRepository.getAppInfo()
    }

    fun changePassword(oldPassword: String, password: String, confirmPassword: String): Single<ChangePassword> {
        return loginManager
                .getAccessToken(context)
                .flatMap {
                    profileRepository.changePassword(it, GraphQlQuery().changePassword(oldPassword, password, confirmPassword))
                }
    }
}
