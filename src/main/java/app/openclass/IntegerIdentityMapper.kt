package app.openclass

import io.reactivex.functions.Function

/**
 * Int 值流的 map 节点，原样返回数据。
 */
internal object IntegerIdentityMapper : Function<Int, Int> {
    /**
     * Passes each value through unchanged.
     */
    override fun apply(it: Int): Int = it
}
