/*
 * RxJava error consumer that discards each Throwable it receives, including null.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import io.reactivex.functions.Consumer

object NetworkErrorConsumer : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
    }

}
