/*
 * Wraps a lambda as a Runnable and discards its result.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

private class InvokeRunnable(private val action: () -> Any) :
    Runnable {
    override fun run() {
        action.invoke()
    }
}
