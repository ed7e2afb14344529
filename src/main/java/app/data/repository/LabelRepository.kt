/*
 * Builds label requests on LabelService and returns its RxJava 2 observables, adding common params
 * from RequestUtils to the follow and followed-id calls. Single-label lookups are mapped from
 * LabelItem to Label, and follow and unfollow are throttled; the list and post-label calls pass
 * straight through.
 */
package app.data.repository

import android.text.TextUtils
import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.model.LabelIds
import cn.sylatec.idxyer.model.LabelList
import cn.sylatec.idxyer.user.data.remote.LabelService
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import app.util2.RequestUtils
import java.util.concurrent.TimeUnit

class LabelRepository(private val labelService: LabelService) {

    fun getFollowedLabelIds(userId: Int): Observable<LabelIds> = labelService.getFollowedLabels(userId.toString(), RequestUtils.buildCommonParams())
    /**
     * Joins the ids with commas, so [3, 7] is sent as "3,7" to the same getFollowedLabels endpoint
     * that getFollowedLabelIds feeds a single user id.
     */
    fun getFollowedLabelIdsByTags(tagIds: IntArray): Observable<LabelIds> = labelService.getFollowedLabels(
        TextUtils.join(",", tagIds.toList()), RequestUtils.buildCommonParams())

    /**
     * throttleFirst passes the first emission and drops any others arriving within the following
     * 500 ms.
     */
    fun followLabel(labelId: Int): Observable<ResponseDataUnsure> =
        labelService.followLabel(labelId, RequestUtils.buildCommonParams()).throttleFirst(500, TimeUnit.MILLISECONDS)

    fun unfollowLabel(labelId: Int): Observable<ResponseDataUnsure> =
        labelService.unfollowLabel(labelId, RequestUtils.buildCommonParams()).throttleFirst(500, TimeUnit.MILLISECONDS)

    /**
     * Unlike getLabelWithParams, this lookup sends no common params.
     */
    fun getLabel(labelId: Int): Observable<Label> = labelService.getLabel(labelId).map(LabelItemMapper)

    fun getLabelWithParams(labelId: Int, params:MutableMap<String,String>): Observable<Label> = labelService.getLabel(labelId, params).map(ParamLabelItemMapper)

    fun getPostLabels(postId:Long): Observable<LabelList> {
        return labelService.getPostLabels("post_tag_discuss",postId)
    }

    fun getLabelList(parentId:Int,page: Int, pageSize: Int): Observable<AcademicList>
    {
        return labelService.getLabelList(parentId,page,pageSize)
    }

    fun getFollowedLabelList(pageNo: Int, pageSize: Int): Observable<LabelList> {
        return labelService.getFollowedLabelList(pageNo, pageSize)
    }
}
