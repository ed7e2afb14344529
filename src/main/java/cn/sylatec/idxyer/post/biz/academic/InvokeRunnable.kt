package cn.sylatec.idxyer.post.biz.academic

/**
 * Wraps a Kotlin lambda as a Runnable; the lambda's return value is discarded.
 */
class InvokeRunnable(private val task: () -> Any) : Runnable {

    override fun run() {
        task.invoke()
    }
}
