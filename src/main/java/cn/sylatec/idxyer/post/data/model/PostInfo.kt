/*
 * Pairs a possibly missing post with its user.
 */
package cn.sylatec.idxyer.post.data.model

data class PostInfo(val post: Post?, val user: User)
