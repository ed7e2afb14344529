package app.openclass

import cn.sylatec.core.model.OCUserActivityInfo
import ms.g_2

/**
 * 用户活动信息流的 map 节点，原样返回数据。
 */
internal object UserActivityInfoIdentityMapper : g_2<OCUserActivityInfo, OCUserActivityInfo> {
    /**
     * Returns the same instance; the activity info is not copied.
     */
    override fun apply(it: OCUserActivityInfo): OCUserActivityInfo = it
}
