/*
 * Passes subscribe and unsubscribe JSON bodies straight to its own LoadingRepository and returns
 * those Singles unchanged.
 */
package com.ralbelor.systemhealthmonitor.feature.loading

import io.reactivex.Single

class LoadingInteractor {
    private var loadingRepository = LoadingRepository()
    fun postSubcribe(json:String): Single<Any> {
        return loadingRepository.postSubscribe(json)
    }
    fun unSubscribe(json:String): Single<Any> {
        return loadingRepository.unSubscribe(json)
    }

}
