/*
 * Value type with a nullable id and name, so callers must handle either being missing.
 */
package cn.sylatec.idxyer.openclass.data.model

data class Organization(
    val id: Int?,
    val name: String?
)
