/*
 * Thin data layer for the authentication screens. Each method builds a GraphQL request body with a
 * fresh GraphQlQuery and returns the matching repository Single without subscribing, so the caller
 * controls when the request runs and where the result is delivered. Authentication calls go
 * through AuthRepository. Unsubscribing receives a raw JSON string and goes to LoadingRepository.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.login

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.authentication.AuthRepository
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ForgotPassword
import com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword.ResetPassword
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingRepository
import com.ralbelor.systemhealthmonitor.feature.shared.GraphQlQuery

import io.reactivex.Single

class LoginInteractor(private var context: Context?){

    /**
     * The context must be non-null when the interactor is built, otherwise this line throws.
     */
    private val authRepository : AuthRepository = AuthRepository(context!!)
    private val loadingRepository: LoadingRepository = LoadingRepository()

    /**
     * forceLogin is passed into the query body; the presenter sets it to true after the user
     * agrees to drop the oldest session.
     */
    fun login(email: String,password: String, forceLogin:Boolean): Single<Login> {
        val postData = GraphQlQuery().postLogin(email, password, forceLogin)
        return authRepository.getLogin(postData)
    }

    fun callRefreshToken(refreshToken: String): Single<RefreshToken> {
        val postData = GraphQlQuery().postRefreshToken(refreshToken)
        return authRepository.callRefreshToken(postData)
    }

    fun postForgetPassword(email: String): Single<ForgotPassword> {
        val postData = GraphQlQuery().postForgotPassword(email)
        return authRepository.callForgetPassword(postData)
    }

    fun postValidateToken(token: String, password: String): Single<ResetPassword> {
        val postData = GraphQlQuery().postValidateToken(token,password)
        return authRepository.callValidateToken(postData)
    }

    /**
     * The caller supplies an already built JSON string, which is passed through unchanged.
     */
    fun unSubscribe(json: String): Single<Any> {
        return loadingRepository.unSubscribe(json)
    }

}
