/*
 * Plain data holder for a user's membership state, with nullable expiry times alongside the two
 * membership flags.
 */
package cn.sylatec.core.model

data class MemberInfoBean(
        /**
         * 享学卡有效期
         */
        val enjoyMemberExpireTime: Long?,
        /**
         * 会员有效期
         */
        val expirationTime: Long?,
        /**
         * 是否是享学卡
         */
        val isEnjoyMember: Boolean,
        /**
         * 是否是会员
         */
        val isMember: Boolean,
        val username: String
)
