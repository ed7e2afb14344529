/*
 * Immutable record of a certificate number, its holder's names and expiry.
 */
package cn.sylatec.core.model

data class CredentialsBean(
    val id: Long,
    val certNo: String,
    val userId: Long,
    val userName: String,
    val nickName: String,
    val realName: String,
    val expireDate: Long
)
