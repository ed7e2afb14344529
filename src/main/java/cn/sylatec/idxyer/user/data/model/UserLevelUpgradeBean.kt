/*
 * All five fields are nullable; only interests has a default (null), so the other four must be
 * passed.
 */
package cn.sylatec.idxyer.user.data.model

data class UserLevelUpgradeBean(
        var type: Int?,
        var level: Int?,
        var money: Int?,
        var expireTime: Long?,
        var interests: ArrayList<UpgradeRightItem>? = null
)
