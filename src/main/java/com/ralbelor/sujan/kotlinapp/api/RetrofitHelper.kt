/*
 * Builds the Retrofit client behind ApiService: an OkHttp client with a header interceptor,
 * request logging, no redirect following and one-minute connect and read timeouts, wrapped in
 * Retrofit with GitHuntConverter and the RxJava2 call adapter. Each constructor call builds a
 * fresh client and service. The companion keeps one shared instance, created lazily by getInstance
 * or replaced by init, and callers reach the endpoints through authService.
 */
package com.ralbelor.sujan.kotlinapp.api

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.ApiService
import com.ralbelor.systemhealthmonitor.feature.retro.GitHuntConverter
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

class RetrofitHelper private constructor(private val context: Context) {

    var logging: HttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)


    /**
     * The header interceptor is added before logging, so the logged request already carries
     * Connection: close. With redirects off for both plain and SSL hops, a 3xx reply reaches the
     * caller unchanged.
     */
    private val okHttpClient = OkHttpClient().newBuilder()
        .addInterceptor { chain: Interceptor.Chain ->
            val request = chain.request().newBuilder()
                .addHeader("Connection", "close")
                .build()
            chain.proceed(request)
        }
        .followRedirects(false).followSslRedirects(false).addInterceptor(logging)
        .readTimeout(1, TimeUnit.MINUTES)
        .connectTimeout(1, TimeUnit.MINUTES)
        .build()


    private var apiService: ApiService? = Retrofit.Builder()
        .baseUrl(Constant.address("https://graphql.monitor.example"))
        .addConverterFactory(GitHuntConverter.create(context))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .build()
        .create(ApiService::class.java)


    val authService: ApiService
        get() {
            if (apiService == null)
                RetrofitHelper(context)

            return apiService!!
        }

    companion object {
        private var retrofitHelper: RetrofitHelper? = null
        private var langauge: String? = Constant.LANGUAGE_ENGLISH

        /**
         * Only the first call creates the helper; later calls return that same instance and ignore
         * the context passed in.
         */
        fun getInstance(context: Context): RetrofitHelper {
            if (retrofitHelper == null)
                retrofitHelper = RetrofitHelper(context)

            return retrofitHelper as RetrofitHelper
        }

        /**
         * Always replaces the shared instance, after first reading the language preference.
         */
        fun init(context: Context) {
            langauge = GlobalUtils.getFromPref(Constant.LANGUAGE, context)
            retrofitHelper = RetrofitHelper(context)
        }
    }
}
