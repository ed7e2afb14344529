/*
 * Holds an optional Long item and an optional post body string.
 */
package cn.sylatec.idxyer.post.data.model

data class ReplayPostState(val item: Long?,val postBody: String?)
