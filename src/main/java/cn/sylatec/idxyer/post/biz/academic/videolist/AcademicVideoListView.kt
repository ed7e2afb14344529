/*
 * Lets the presenter push video-list results to the screen: a first or appended page of videos,
 * recommendations, categories with the selected id, separate refresh, load-more and category
 * errors, vote outcomes and task tips.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.idxyer.post.data.model.VideoSubCategory
import view.AppView

interface AcademicVideoListView : AppView {

    fun showVideos(videos: List<AcademicVideoBean>)

    fun appendVideos(videos: List<AcademicVideoBean>)

    fun showRecommends(recommends: List<RecommendVideoData>)

    fun showCategories(categories: List<VideoSubCategory>, selectedId: Int)

    fun showRefreshError()

    fun showLoadMoreError()

    fun showCategoriesError()

    fun onVoteResult(position: Int, isVote: Boolean, response: Status<Void>?)

    fun showTaskTip(taskType: String, tipMsg: String?)
}
