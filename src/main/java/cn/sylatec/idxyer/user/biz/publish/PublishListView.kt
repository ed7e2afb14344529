/*
 * Callbacks a reply row uses to report like and comment taps.
 */
package cn.sylatec.idxyer.user.biz.publish

import cn.sylatec.idxyer.post.data.model.AcademicItemBean

interface PublishListView {
    fun onLikeClick(bean: AcademicItemBean, position: Int)

    fun onCommentClick(bean: AcademicItemBean, position: Int, isCommend: Boolean)
}
