/*
 * RxJava error consumer that only prints the throwable's stack trace and does nothing else with
 * it.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        printError(throwable)
    }

    fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
