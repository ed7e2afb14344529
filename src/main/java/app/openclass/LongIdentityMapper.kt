package app.openclass

import io.reactivex.functions.Function

/**
 * Long 值流的 map 节点，原样返回数据。
 */
internal object LongIdentityMapper : Function<Long, Long> {
    /**
     * Passes each value through unchanged.
     */
    override fun apply(it: Long): Long = it
}
