package app.openclass

import ms.g_2

/**
 * 字符串结果流的 map 节点，原样返回数据。
 */
internal object StringIdentityMapper : g_2<String, String> {
    /**
     * Passes each string through unchanged.
     */
    override fun apply(it: String): String = it
}
