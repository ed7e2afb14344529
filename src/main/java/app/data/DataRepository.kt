/*
 * Exposes one app-wide DataRepository whose methods each forward to an injected PostRepository, so
 * callers reach forum, post, attachment, vote and video data without holding that dependency. The
 * instance is built eagerly when the companion is first loaded. Its constructor asks the
 * application's component to fill in dataManager, so IDxyerApplicationLike must already have its
 * component ready by then. Most methods return RxJava 1 observables; sendRequest alone returns an
 * RxJava 2 one.
 */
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
import rx.Observable as Rx1Observable

class DataRepository private constructor() {
    /**
     * Set only by the injection in init; reading it before that happens throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataManager: PostRepository

    companion object {
        private val sInstance = DataRepository()

        /**
         * getInstance and getSharedInstance both return the same eagerly built object.
         */
        @JvmStatic
        fun getInstance(): DataRepository = sInstance

        @JvmStatic
        fun getSharedInstance(): DataRepository = sInstance
    }

    init {
        // Runs while sInstance is being constructed, so a failure here surfaces on first access to
        // the companion rather than at a later call.
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    fun getUserStatus(): Rx1Observable<UserCurrentStatus.Status> {
        return dataManager.fetchUserStatus()
    }

    /**
     * 获取板块信息
     */
    fun getForums(): Rx1Observable<Forums> {
        return dataManager.fetchForums()
    }

    fun reportVideoUploadFailure(id: String): Rx1Observable<ItemResponse<Void>> {
        return dataManager.reportVideoUploadFailure(id)
    }

    fun sendInvite(userName: String, postId: Long): Rx1Observable<Status<Void>> {
        return dataManager.sendInvite(userName, postId)
    }

    /**
     * Forwards tid, id and action unchanged to fetchAttachmentLink.
     */
    fun getJsonData(tid: Long, id: Long, action: String): Rx1Observable<JsonObject> {
        return dataManager.fetchAttachmentLink(tid, id, action)
    }

    fun submitAnalysis(analysis: Analysis): Rx1Observable<JsonObject> = dataManager.sendDataStat(analysis)

    fun getSpecialGuide(): Rx1Observable<SpecialGuideBean> = dataManager.fetchSpecialGuide()

    fun getSubjectList(): Rx1Observable<List<SubjectList>> = dataManager.fetchSpecialSubjects()

    /**
     * Forwards both arguments unchanged to voteBbsPost.
     */
    fun setPostState(postId: String, originDigCount: Boolean): Rx1Observable<Status<Void>> = dataManager.voteBbsPost(postId, originDigCount)

    fun getAttachments(currentPage: Int, pageSize: Int): Rx1Observable<ResultItemsListPage<AttachmentItem>> = dataManager.fetchAttachFileList(currentPage, pageSize)

    /**
     * Forwards to batchFollowSpecial; this is the only method here that returns an RxJava 2
     * Observable.
     */
    fun sendRequest(requestBody: JSONObject): Observable<ResponseDataUnsure> = dataManager.batchFollowSpecial(requestBody)

    //检查上传视频授权
    fun getSwitchState(): Rx1Observable<Boolean> = dataManager.checkVideoPostAgreement()

    fun getVideoCategories(): Rx1Observable<List<VideoCategory>> = dataManager.fetchVideoCategories()

    /**
     * voteUp and voteDown take identical ids and differ only in calling voteOption or cancelVote.
     */
    fun voteUp(threadId: Long, pollId: Long, optionId: Long): Rx1Observable<ResultItem<Vote>> = dataManager.voteOption(threadId, pollId, optionId)

    fun voteDown(threadId: Long, pollId: Long, optionId: Long): Rx1Observable<ResultItem<Vote>> = dataManager.cancelVote(threadId, pollId, optionId)
}
