/*
 * Carries a draft's id as a single mutable Long.
 */
package cn.sylatec.idxyer.post.data.model

data class DraftIdBean(
        var id: Long
)
