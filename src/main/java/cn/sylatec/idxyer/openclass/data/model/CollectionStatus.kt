/*
 * Wraps a single integer status as an immutable value.
 */
package cn.sylatec.idxyer.openclass.data.model

data class CollectionStatus(
        val status: Int
)
