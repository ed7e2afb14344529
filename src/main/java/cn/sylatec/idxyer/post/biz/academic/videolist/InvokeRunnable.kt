package cn.sylatec.idxyer.post.biz.academic.videolist

/**
 * Runnable that invokes the wrapped function.
 */
class InvokeRunnable(private val function: () -> Any) : Runnable {

    /**
     * The lambda's return value is discarded.
     */
    override fun run() {
        function.invoke()
    }
}
