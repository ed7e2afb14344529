/*
 * Lets a Kotlin lambda run wherever a Runnable is expected.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

/**
 * 将函数包装为Runnable
 */
internal class ActionRunnable(private val source: () -> Unit) : Runnable {

    override fun run() {
        source()
    }
}
