/*
 * Forwards user, follow, grade, task, sign-in, scan-code and coupon requests to an injected
 * UserRepository through one shared instance, returning each repository observable without adding
 * operators. Most methods return RxJava 1 observables, while getTalentIdentifyDetail and
 * getFollowedContentUpdate return RxJava 2 ones, so callers must subscribe with the matching
 * library. The instance is built eagerly and its init block injects dataManager from the
 * application component, which must exist before first access.
 */
package app.data.repository

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.User
import cn.sylatec.idxyer.IDxyerApplicationLike
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.MessageCenterUnRead
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.TaskResultBean
import cn.sylatec.idxyer.model.UserLoginGiftShow
import cn.sylatec.idxyer.user.data.model.FollowedContentUpdateBean
import cn.sylatec.idxyer.user.data.model.GradeUpgradeItem
import cn.sylatec.idxyer.user.data.model.TalentIdentifyDetail
import cn.sylatec.idxyer.user.data.model.TodaySignRecord
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import com.google.gson.JsonObject
import io.reactivex.Observable as Rx2Observable
import rx.Observable

class UserManager private constructor() {
    init {
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    /**
     * getSharedInstance and getInstance both return the same object.
     */
    companion object {
        private val instance = UserManager()
        @JvmStatic
        fun getSharedInstance() = instance

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Set by the injection in init; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: UserRepository

    fun subscribeUser(followingUserId: Long, subscribeUserName: String): Observable<BaseState?> {
        return dataManager.followUser(followingUserId, subscribeUserName)
    }

    fun unsubscribeUser(userId: Long): Observable<BaseState?> = dataManager.unfollowUser(userId)

    fun getFollowList(userId: Long, page: Int, pageSize: Int): Observable<FollowItemList?> {
        return dataManager.getFollowingList(userId, page, pageSize)
    }

    /**
     * Always passes 0 and an empty string as the last two changeDocumentStatus arguments, so only
     * postId and type vary per call.
     */
    fun postAction(postId: Int, type: Short): Observable<Void> = dataManager.changeDocumentStatus(postId, type, 0, "")

    fun getCurrentUser(): Observable<User?> = dataManager.getCurrentUser()

    fun getTalentIdentifyDetail(): Rx2Observable<TalentIdentifyDetail> = dataManager.getTalentIdentifyDetail()

    fun getMessageCenterUnRead(): Observable<MessageCenterUnRead> = dataManager.getMessageCenterUnRead()

    fun getFollowedContentUpdate(): Rx2Observable<FollowedContentUpdateBean> = dataManager.getFollowedContentUpdate()

    fun searchFollowedUsers(keyWord: String, pageBean: PageBean): Observable<FollowItemList?> {
        return dataManager.searchUsers(keyWord, pageBean)
    }

    /**
     * The cast only changes the static type: the same map, including any null values it holds,
     * reaches getScanCodeUrl unfiltered.
     */
    fun fetchByCode(code: String, headers: MutableMap<String, String?>): Observable<JsonObject> {
        return dataManager.getScanCodeUrl(code, headers as Map<String, String>)
    }

    fun requestJson(headers: Map<String, String>, params: Map<String, String>): Observable<JsonObject> {
        return dataManager.getScanLogon(headers, params)
    }
    
    /**
     * Arguments go to getPubMedDocumentUrl in the same order: code, data, username.
     */
    fun submitWithUsername(code: String, data: String, username: String): Observable<BaseState> {
        return dataManager.getPubMedDocumentUrl(code, data, username)
    }

    fun getUserGrade(userId: Long, type: Int): Observable<UserGradeBean?> = dataManager.getUserGradeLevelInfo(userId, type)

    /**
     * Reads getGradeUpgradeList, which takes no user or type arguments.
     */
    fun getGradeUpgradeItems(): Observable<List<GradeUpgradeItem>?> = dataManager.getGradeUpgradeList()

    fun getLevelUpgrade(userId: Long, type: Int): Observable<UserLevelUpgradeBean?> = dataManager.getLevelUpgradeBean(userId, type)

    fun getTaskResult(type: String): Observable<TaskResultBean> = dataManager.finishDailyTask(type)

    /**
     * Forwards to updateInvitationStatus, while getTaskResult above forwards to finishDailyTask.
     */
    fun completeTask(type: String): Observable<BaseState?> = dataManager.updateInvitationStatus(type)

    fun getLoginGift(username: String, noticeType: Int): Observable<UserLoginGiftShow> = dataManager.getUserLoginGiftStatus(username, noticeType)

    fun getTodaySignRecord(): Observable<TodaySignRecord> = dataManager.getTodaySignRecord()

    /**
     * Forwards to getOpenClassCoupon; checkResult below reads the matching status through
     * getOpenClassCouponStatus by document id.
     */
    fun getActionStatus(postId: Int): Observable<Status<Void>> {
        return dataManager.getOpenClassCoupon(postId)
    }

    fun checkResult(documentId: Int): Observable<ResultItem<Boolean>> {
        return dataManager.getOpenClassCouponStatus(documentId)
    }
}
