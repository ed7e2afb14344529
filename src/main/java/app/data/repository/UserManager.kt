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
import mn.l_2
import po.f_2

/**
 * Singleton facade over UserRepository; the app component injects dataManager from init, before
 * any call can use it.
 */
class UserManager private constructor() {
    init {
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    companion object {
        /**
         * Eager singleton: injection runs once, when the companion is first loaded.
         */
        private val instance = UserManager()
        @JvmStatic
        fun getSharedInstance() = instance

        @JvmStatic
        fun getInstance() = instance
    }

    lateinit var dataManager: UserRepository

    fun subscribeUser(followingUserId: Long, subscribeUserName: String): f_2<BaseState> {
        return dataManager.followUser(followingUserId, subscribeUserName)
    }

    fun unsubscribeUser(userId: Long): f_2<BaseState> = dataManager.unfollowUser(userId)

    fun getFollowList(userId: Long, page: Int, pageSize: Int): f_2<FollowItemList> {
        return dataManager.getFollowingList(userId, page, pageSize)
    }

    /**
     * Always passes 0 and an empty string as the last two arguments of changeDocumentStatus.
     */
    fun postAction(postId: Int, type: Short): f_2<Void> = dataManager.changeDocumentStatus(postId, type, 0, "")

    fun getCurrentUser(): f_2<User> = dataManager.getCurrentUser()

    fun getTalentIdentifyDetail(): l_2<TalentIdentifyDetail> = dataManager.getTalentIdentifyDetail()

    fun getMessageCenterUnRead(): f_2<MessageCenterUnRead> = dataManager.getMessageCenterUnRead()

    fun getFollowedContentUpdate(): l_2<FollowedContentUpdateBean> = dataManager.getFollowedContentUpdate()

    fun searchFollowedUsers(keyWord: String, pageBean: PageBean): f_2<FollowItemList> {
        return dataManager.searchUsers(keyWord, pageBean)
    }

    /**
     * Delegates to getScanCodeUrl; the headers map allows null values and is passed through
     * unchanged.
     */
    fun fetchByCode(code: String, headers: MutableMap<String, String?>): f_2<JsonObject> {
        return dataManager.getScanCodeUrl(code, headers)
    }

    /**
     * Delegates to getScanLogon; headers and params go through as given.
     */
    fun requestJson(headers: Map<String, String>, params: Map<String, String>): f_2<JsonObject> {
        return dataManager.getScanLogon(headers, params)
    }
    
    /**
     * The code, data and username are forwarded, in that order, to getPubMedDocumentUrl.
     */
    fun submitWithUsername(code: String, data: String, username: String): f_2<BaseState> {
        return dataManager.getPubMedDocumentUrl(code, data, username)
    }

    fun getUserGrade(userId: Long, type: Int): f_2<UserGradeBean> = dataManager.getUserGradeLevelInfo(userId, type)

    /**
     * Reads the gradeUpgradeList property, which takes no user or type arguments.
     */
    fun getGradeUpgradeItems(): f_2<List<GradeUpgradeItem>> = dataManager.gradeUpgradeList

    fun getLevelUpgrade(userId: Long, type: Int): f_2<UserLevelUpgradeBean> = dataManager.getLevelUpgradeBean(userId, type)

    fun getTaskResult(type: String): f_2<TaskResultBean> = dataManager.finishDailyTask(type)

    /**
     * Maps to updateInvitationStatus and returns only a BaseState result.
     */
    fun completeTask(type: String): f_2<BaseState> = dataManager.updateInvitationStatus(type)

    fun getLoginGift(username: String, noticeType: Int): f_2<UserLoginGiftShow> = dataManager.getUserLoginGiftStatus(username, noticeType)

    fun getTodaySignRecord(): f_2<TodaySignRecord> = dataManager.getTodaySignRecord()

    /**
     * Delegates to getOpenClassCoupon; the result carries a Status with no payload.
     */
    fun getActionStatus(postId: Int): f_2<Status<Void>> {
        return dataManager.getOpenClassCoupon(postId)
    }

    /**
     * Delegates to getOpenClassCouponStatus; the result wraps a Boolean.
     */
    fun checkResult(documentId: Int): f_2<ResultItem<Boolean>> {
        return dataManager.getOpenClassCouponStatus(documentId)
    }
}
