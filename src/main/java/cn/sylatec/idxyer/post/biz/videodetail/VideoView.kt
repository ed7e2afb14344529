package cn.sylatec.idxyer.post.biz.videodetail

import cn.sylatec.idxyer.post.biz.detail.BaseMvpView
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean

/**
 * The view contract the video detail presenter drives.
 */
interface VideoView : BaseMvpView {
    fun setPageState(state : Int)
    fun showRecommendVideos(recommendVideos: List<AcademicVideoBean>)
    fun showVideoAt(index: Int)
    fun showCommentState(allCommentCount: Long)
    fun sharePage()
    fun collectPost()
    fun refreshDetail()
    fun detachView()
}
