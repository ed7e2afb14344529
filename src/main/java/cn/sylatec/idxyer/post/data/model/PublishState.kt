/*
 * Holds a publish state as one nullable Long item.
 */
package cn.sylatec.idxyer.post.data.model

data class PublishState(val item: Long?)
