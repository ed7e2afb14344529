/*
 * Passes user activity info through as the same object; nothing is read, validated or copied here.
 */
package app.openclass

import cn.sylatec.core.model.OCUserActivityInfo
import io.reactivex.functions.Function

/**
 * 用户活动信息流的 map 节点，原样返回数据。
 */
internal object UserActivityInfoIdentityMapper : Function<OCUserActivityInfo, OCUserActivityInfo> {
    override fun apply(it: OCUserActivityInfo): OCUserActivityInfo = it
}
