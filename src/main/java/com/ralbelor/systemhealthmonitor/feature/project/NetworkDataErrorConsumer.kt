/*
 * Swallows every Throwable it receives, so an RxJava error callback using it does nothing.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import io.reactivex.functions.Consumer

internal object NetworkDataErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // errors are ignored
    }
}
