/*
 * Reactive error consumer that prints each received throwable's stack trace to standard error.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import io.reactivex.functions.Consumer

object PrintStackTraceConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.apply {
            logError()
        }
    }

    private fun Throwable.logError() {
        printStackTrace()
    }
}
