package app.openclass

import ms.g_2

/**
 * Long 值流的 map 节点，原样返回数据。
 */
internal object LongIdentityMapper : g_2<Long, Long> {
    /**
     * Passes each value through unchanged.
     */
    override fun apply(it: Long): Long = it
}
