package cn.sylatec.idxyer.post.biz.videodetail

import ps.b_2

/**
 * Prints a throwable's stack trace; usable wherever a b_2 of Throwable is expected.
 */
object ErrorPrintAction : b_2<Throwable> {

    override fun call(t: Throwable) {
        t.printError()
    }

    fun Throwable.printError() {
        this.printStackTrace()
    }

}
