/*
 * Builds a Retrofit client for FirebaseApiService and shares it through one lazily created
 * instance. Kotlin runs the property initializers first, building the lenient Gson, the OkHttp
 * client and the base URL. Only then does the constructor body assemble Retrofit from those
 * values. The OkHttp client logs full request and response bodies and does not follow redirects.
 */
package com.ralbelor.systemhealthmonitor.feature.api

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.FirebaseApiService
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.ralbelor.systemhealthmonitor.utils.Constant

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SubcribeTopicHelper {


    /**
     * Every property initializer has already run when this body starts, so base_url, gson and
     * okHttpClient are set before Retrofit is built.
     */
    constructor() {
        apiService = Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build().create(FirebaseApiService::class.java)
    }


    private var base_url: String = Constant.address("https://functions.example/")


    companion object {

        private var instance: SubcribeTopicHelper? = null

        // Creates the helper on the first call and returns that same object afterwards, until init
        // replaces it with a new one.
        fun getInstance(): SubcribeTopicHelper {
            if (instance == null) {
                instance = SubcribeTopicHelper()
            }
            return instance as SubcribeTopicHelper
        }

        fun init(context: Context) {
            instance = SubcribeTopicHelper()
        }
    }

    private var apiService: FirebaseApiService? = null
        get() {
            if (field == null)
                SubcribeTopicHelper()
            return field
        }
    private var gson = GsonBuilder()
            .setLenient()
            .create()

    var logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    private val okHttpClient = OkHttpClient().newBuilder()
            .followRedirects(false).followSslRedirects(false)
            .addInterceptor(logging).build()

    /**
     * The !! assertion throws NullPointerException when apiService is null, so callers never
     * receive null.
     */
    val authService: FirebaseApiService
        get() = apiService!!



}
