/*
 * Declares the callbacks a video card list raises toward its host: position changes and removals,
 * item and sub-view clicks, like toggles, state changes with an isFull flag, and plain video
 * clicks.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.view.View
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean

/**
 * 视频卡片点击事件监听
 */
interface AcademicVideoListener {

    fun onPositionChanged(position: Int)

    fun onPositionRemoved(VideoPosition: Int)

    fun onVideoPositionChanged(video: AcademicVideoBean, position: Int)

    fun onVideoItemClick(video: AcademicVideoBean, position: Int)

    fun onVideoItemViewClick(video: AcademicVideoBean, position: Int, viewId: View)

    fun onVideoLikeChanged(video: AcademicVideoBean, position: Int, isLike: Boolean)

    fun onVideoStateChanged(videoBean: AcademicVideoBean, isFull: Boolean)

    fun onVideoClick(videoBean: AcademicVideoBean)
}
