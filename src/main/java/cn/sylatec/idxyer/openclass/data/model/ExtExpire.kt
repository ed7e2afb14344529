/*
 * Pairs an expireTime Long with expireDays, an integer count of days.
 */
package cn.sylatec.idxyer.openclass.data.model

data class ExtExpire(
        val expireTime: Long,
        val expireDays: Int //# 截止天数
)
