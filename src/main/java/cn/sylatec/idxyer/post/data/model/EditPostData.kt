/*
 * Wraps an EditPostDetail as item, which may be null.
 */
package cn.sylatec.idxyer.post.data.model

data class EditPostData(val item: EditPostDetail?)
