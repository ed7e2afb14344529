package cn.sylatec.idxyer.post.biz.videodetail

import rx.functions.Action1

/**
 * Prints a throwable's stack trace; usable wherever a Action1 of Throwable is expected.
 */
object ErrorPrintAction : Action1<Throwable> {

    override fun call(t: Throwable) {
        t.printError()
    }

    fun Throwable.printError() {
        this.printStackTrace()
    }

}
