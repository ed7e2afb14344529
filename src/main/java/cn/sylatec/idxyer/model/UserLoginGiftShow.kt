/*
 * Carries a single read-only isShow flag that must be given at construction.
 */
package cn.sylatec.idxyer.model

data class UserLoginGiftShow(
        val isShow: Boolean
)
