package cn.sylatec.idxyer.post.data.model

import cn.sylatec.core.model.PageBean2

/**
 *
 * @property item PostDetail?
 * @property pageBean PageBean2
 */
data class PostCommentDetail(val item: PostDetail?, val pageBean: PageBean2,val replyPost: PostInfo?)
