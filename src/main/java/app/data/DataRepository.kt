package app.data

import cn.sylatec.core.model.ItemResponse
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsListPage
import cn.sylatec.idxyer.IDxyerApplicationLike
import cn.sylatec.idxyer.model.Analysis
import cn.sylatec.idxyer.model.SpecialGuideBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.Forums
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.post.data.model.VideoCategory
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.user.data.model.AttachmentItem
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import com.google.gson.JsonObject
import io.reactivex.Observable
import javax.inject.Inject
import org.json.JSONObject
import po.f_2

/**
 * This is a singleton built eagerly through its private constructor. The init block needs the
 * application component to exist already, because dataManager is injected during construction.
 */
class DataRepository private constructor() {
    @Inject
    lateinit var dataManager: PostRepository

    companion object {
        private val sInstance = DataRepository()

        @JvmStatic
        val instance: DataRepository
            get() = sInstance
    }

    init {
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    fun getUserStatus(): f_2<UserCurrentStatus.Status> {
        return dataManager.fetchUserStatus()
    }

    /**
     * 获取板块信息
     */
    fun getForums(): f_2<Forums> {
        return dataManager.fetchForums()
    }

    /**
     * Despite the name, this calls reportVideoUploadFailure with the id.
     */
    fun deleteItem(id: String): f_2<ItemResponse<Void>> {
        return dataManager.reportVideoUploadFailure(id)
    }

    /**
     * Despite the name, this calls sendInvite.
     */
    fun updateUser(userName: String, followingId: Long): f_2<Status<Void>> {
        return dataManager.sendInvite(userName, followingId)
    }

    fun getJsonData(tid: Long, id: Long, s: String): f_2<JsonObject> {
        return dataManager.fetchAttachmentLink(tid, id, s)
    }

    fun submitAnalysis(analysis: Analysis): f_2<JsonObject> = dataManager.sendDataStat(analysis)

    fun getSpecialGuide(): f_2<SpecialGuideBean> = dataManager.fetchSpecialGuide()

    fun getSubjectList(): f_2<MutableList<SubjectList>> = dataManager.fetchSpecialSubjects()

    fun setPostState(postId: String, originDigCount: Boolean): f_2<Status<Void>> = dataManager.voteBbsPost(postId, originDigCount)

    fun getAttachments(currentPage: Int, pageSize: Int): f_2<ResultItemsListPage<AttachmentItem>> = dataManager.fetchAttachFileList(currentPage, pageSize)

    fun sendRequest(requestBody: JSONObject): Observable<ResponseDataUnsure> = dataManager.batchFollowSpecial(requestBody)

    //检查上传视频授权
    fun getSwitchState(): f_2<Boolean> = dataManager.checkVideoPostAgreement()

    fun getVideoCategories(): f_2<List<VideoCategory>> = dataManager.fetchVideoCategories()

    fun voteUp(threadId: Long, pollId: Long, optionId: Long): f_2<ResultItem<Vote>> = dataManager.voteOption(threadId, pollId, optionId)

    /**
     * This cancels an earlier vote for the same thread, poll and option.
     */
    fun voteDown(threadId: Long, pollId: Long, optionId: Long): f_2<ResultItem<Vote>> = dataManager.cancelVote(threadId, pollId, optionId)
}
