/*
 * Wraps the subject web calls. Most methods put their arguments into a map of strings, pass it
 * through AlgorithmUtils.signBBSRequestParam and return the SubjectServiceUpdate endpoint's RxJava
 * 2 Observable as is. The follow toggle instead sends its fields as a JSON body and signs an empty
 * map. The push toggle goes through SubjectService unsigned and returns an RxJava 1 Observable. No
 * state is held beyond the two injected services.
 */
package subject.di

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean
import cn.sylatec.idxyer.subject.data.model.SubjectDetail
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList
import cn.sylatec.idxyer.subject.data.model.SubjectTitleList
import cn.sylatec.idxyer.subject.data.remote.SubjectService
import cn.sylatec.idxyer.subject.data.remote.SubjectServiceUpdate
import cn.sylatec.library.dxycore.utils.AlgorithmUtils

import com.google.gson.JsonObject

import javax.inject.Inject

import io.reactivex.Observable as Rx2Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import rx.Observable

/**
 * 专栏 repository
 */
class SubjectRepository @Inject constructor(
    private val subjectService: SubjectService,
    private val subjectServiceUpdate: SubjectServiceUpdate
) {

    /**
     * 专栏标签列表
     */
    fun fetchSubjectTitles(): Rx2Observable<List<SubjectTitleList>> {
        // With no parameters the empty map is still passed through signing rather than skipped.
        val data = AlgorithmUtils.signBBSRequestParam(emptyMap())
        return subjectServiceUpdate.getSubjectTitleList(data)
    }

    /**
     * 获取该标签下专栏列表
     */
    fun fetchSubjectsByCategory(
        categoryId: Int,
        pageNum: Int,
        pageSize: Int
    ): Rx2Observable<DataList<SubjectList>> {
        // Numbers become strings because the map is String to String, so categoryId 3, pageNum 1
        // and pageSize 20 are sent as "3", "1" and "20".
        val param = mapOf(
            "categoryId" to categoryId.toString(),
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        return subjectServiceUpdate.getSubjectContentList(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 搜索专栏列表
     */
    fun searchSubjectsByName(
        specialName: String,
        pageNum: Int,
        pageSize: Int
    ): Rx2Observable<DataList<SubjectList>> {
        // The name goes through unchanged, with no trimming or empty check, so an empty name is
        // sent as is.
        val param = mapOf(
            "name" to specialName,
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        return subjectServiceUpdate.searchSubjectByName(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 关注/取消关注 专栏
     */
    fun setSubjectFollow(specialId: Int, action: Boolean): Rx2Observable<SubjectFollowStatus> {
        val json = JSONObject()
        // If a put throws, the exception is only printed and the request still goes out with
        // whatever fields were already added.
        try {
            json.put("specialId", specialId)
            json.put("action", action)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The JSON text becomes the request body, so specialId 12 with action true is sent as
        // {"specialId":12,"action":true}.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json"),
            json.toString()
        )
        // Here the signed map carries no subject data; specialId and action travel only in the
        // body.
        return subjectServiceUpdate.followOrUnFollowSubject(
            requestBody,
            AlgorithmUtils.signBBSRequestParam(emptyMap())
        )
    }

    /**
     * 推荐专栏列表
     */
    fun fetchRecommendSubjects(pageNum: Int, pageSize: Int): Rx2Observable<DataList<SubjectList>> {
        // Unlike the category and search calls, this sends only paging values, with no filter key.
        val param = mapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        return subjectServiceUpdate.getRecommendSubjectList(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 专栏详情
     */
    fun fetchSubjectDetail(specialId: Int): Rx2Observable<SubjectDetail> {
        val param = mapOf(
            "specialId" to specialId.toString()
        )
        return subjectServiceUpdate.getSubjectDetail(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 专栏详情，该专栏下帖子列表
     */
    fun fetchSubjectDetailPosts(
        specialId: Int,
        pageNum: Int,
        pageSize: Int
    ): Rx2Observable<DataList<SubjectDetailPostList>> {
        val param = mapOf(
            "specialId" to specialId.toString(),
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        // Paging for a subject's posts is keyed by specialId together with pageNum and pageSize.
        return subjectServiceUpdate.getSubjectDetailPostList(AlgorithmUtils.signBBSRequestParam(param))
    }


    /**
     * 专栏详情页-相关话题推荐列表
     */
    fun fetchSubjectRelatedTopics(id: Int): Rx2Observable<List<SubjectRelatedTopList>> {
        // This call uses the key "id" for the subject, not "specialId" as the detail calls do.
        val param = mapOf(
            "id" to id.toString()
        )
        return subjectServiceUpdate.getSubjectDetailRelatedList(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 板块详情-相关话题推荐列表
     */
    fun fetchBoardRelatedTopics(boardId: Int): Rx2Observable<List<SubjectRelatedTopList>> {
        val param = mapOf(
            "boardId" to boardId.toString()
        )
        // Same endpoint family as the subject version, but keyed by boardId.
        return subjectServiceUpdate.getBoardDetailRelatedList(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 取专栏作者信息
     */
    fun fetchColumnAuthor(specialId: Int): Rx2Observable<SpecialUserBean> {
        val param = mapOf(
            "specialId" to specialId.toString()
        )
        return subjectServiceUpdate.getColumnAuthorInfo(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 开启/关闭 专栏推送
     */
    fun setSubjectPushEnabled(specialId: Int, enabled: Boolean): Observable<JsonObject> {
        // This is the only call that uses subjectService instead of subjectServiceUpdate, takes
        // its arguments directly without signing, and returns Observable rather than Rx2Observable.
        return subjectService.openOrCloseSubjectPush(specialId, enabled)
    }

    /**
     * fetch 用户关注的专栏
     */
    fun fetchMyFollowSubjects(pageNum: Int, pageSize: Int): Rx2Observable<DataList<SubjectList>> {
        // No user id is sent; the signed map holds only paging values.
        val param = mapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        return subjectServiceUpdate.getMyFollowSubjects(AlgorithmUtils.signBBSRequestParam(param))
    }

    /**
     * 个人资料页的专栏列表
     */
    fun fetchUserProfileSubjects(userId: Long): Rx2Observable<List<SubjectList>> {
        // The Long userId is turned into its decimal string, so 1024L is sent as "1024".
        val param = mapOf(
            "userId" to userId.toString()
        )
        return subjectServiceUpdate.getUserProfileSubjects(AlgorithmUtils.signBBSRequestParam(param))
    }

}
