/*
 * Returns each string unchanged; an empty string passes straight through too.
 */
package app.openclass

import io.reactivex.functions.Function

/**
 * 字符串结果流的 map 节点，原样返回数据。
 */
internal object StringIdentityMapper : Function<String, String> {
    override fun apply(it: String): String = it
}
