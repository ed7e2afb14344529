package app.openclass

import ms.g_2

/**
 * Int 值流的 map 节点，原样返回数据。
 */
internal object IntegerIdentityMapper : g_2<Int, Int> {
    /**
     * Passes each value through unchanged.
     */
    override fun apply(it: Int): Int = it
}
