/*
 * Exposes user, social, messaging, notification, document, login and grade endpoints as reactive
 * streams by forwarding to injected remote service interfaces. Most calls return an RxJava 1
 * Observable and reduce a raw Retrofit Response or wrapper object to a nullable payload through
 * the private stateless Func1 mapper objects at the bottom. The current user's id and dxyUserName
 * are read from the UserManager singleton at call time, not stored here. Some mappers also write
 * to UserManager or PreferencesHelper as data passes through. The Rx2Observable methods and the
 * unmapped pass-throughs hand back the service's own type unchanged.
 */
package app.data.repository

import account.UserManager
import app.util2.EncodeUtils
import app.util2.RequestUtils
import app.util2.StringValidator
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.CredentialsBean
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.core.model.ItemsPageBeanMessage
import cn.sylatec.core.model.PageBean
import cn.sylatec.core.model.PageBean2
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.core.model.User
import cn.sylatec.core.model.Users
import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.FollowingRecordList
import cn.sylatec.idxyer.model.FollowingUserList
import cn.sylatec.idxyer.model.HcpInfo
import cn.sylatec.idxyer.model.MessageCenterUnRead
import cn.sylatec.idxyer.model.MessageSend
import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.model.NotificationSendersBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.SwitchModel
import cn.sylatec.idxyer.model.TaskResultBean
import cn.sylatec.idxyer.model.UserLoginGiftShow
import cn.sylatec.idxyer.model.UserSignInResponse
import cn.sylatec.idxyer.model.UserSignRecord
import cn.sylatec.idxyer.model.UserTopicList
import cn.sylatec.idxyer.user.data.model.ActivitiesStatistics
import cn.sylatec.idxyer.user.data.model.Amount
import cn.sylatec.idxyer.user.data.model.CenterTask
import cn.sylatec.idxyer.user.data.model.Departments
import cn.sylatec.idxyer.user.data.model.FollowedContentUpdateBean
import cn.sylatec.idxyer.user.data.model.GradeUpgradeItem
import cn.sylatec.idxyer.user.data.model.LiteraturesList
import cn.sylatec.idxyer.user.data.model.MessageList
import cn.sylatec.idxyer.user.data.model.MessageListItem
import cn.sylatec.idxyer.user.data.model.MineAd
import cn.sylatec.idxyer.user.data.model.MineFollowersInfo
import cn.sylatec.idxyer.user.data.model.NoticeItem
import cn.sylatec.idxyer.user.data.model.NoticeList
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean
import cn.sylatec.idxyer.user.data.model.PrivateChatBasicBean
import cn.sylatec.idxyer.user.data.model.PrivateChatBean
import cn.sylatec.idxyer.user.data.model.TalentIdentifyDetail
import cn.sylatec.idxyer.user.data.model.TalentList
import cn.sylatec.idxyer.user.data.model.TodaySignRecord
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import cn.sylatec.idxyer.user.data.model.UserTitles
import cn.sylatec.idxyer.user.data.remote.AuthService
import cn.sylatec.idxyer.user.data.remote.DocumentsService
import cn.sylatec.idxyer.user.data.remote.MessageService
import cn.sylatec.idxyer.user.data.remote.MessageServiceUpdate
import cn.sylatec.idxyer.user.data.remote.ProfileService
import cn.sylatec.idxyer.user.data.remote.ProfileServiceUpdate
import cn.sylatec.idxyer.user.data.remote.TalentService
import cn.sylatec.idxyer.user.data.remote.UserGradeService
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import com.google.gson.JsonObject
import io.reactivex.Observable as Rx2Observable
import rx.Observable
import rx.functions.Func1
import retrofit2.Response

/**
 * Holds no state beyond the eight injected services; every public method builds one request and
 * returns the service's stream, with a mapper attached where the raw type needs unwrapping.
 * Because RxJava 1 allows null items, any method whose mapper can return null makes subscribers
 * receive null on failure or an empty body rather than an error.
 */
class UserRepository(
        private val profileService: ProfileService,
        private val profileServiceUpdate: ProfileServiceUpdate,
        private val exportService: TalentService,
        private val messageService: MessageService,
        private val documentService: DocumentsService,
        private val authService: AuthService,
        private val userGradeService: UserGradeService,
        private val messageServiceUpdate: MessageServiceUpdate
) {

    //获取用户医生认证信息
    fun getHcpInfo(): Observable<HcpInfo?> {
        // HcpInfoMapper unwraps ResultItem.item, so subscribers get null either when the wrapper
        // is null or when it carries no item.
        return profileService.getUserHcpInfo()
                .map(HcpInfoMapper)
    }

    //获取人才排行分科列表
    fun getTalentDeparts(): Observable<List<Departments.Department>?> {
        // DepartmentsMapper turns an empty department list into null, so callers see the same null
        // for "no departments" as for a missing response.
        return exportService.getTalentDeparts()
                .map(DepartmentsMapper)
    }

    //人才排行榜列表
    fun getTalentRanking(pageNo: Int, pageSize: Int): Observable<TalentList> {
        // Returned as the service emits it; no mapper runs, so the TalentList and any failure
        // reach the subscriber untouched.
        return exportService.getTalentRanking(pageNo, pageSize)
    }

    //人才排行榜列表(分科)
    fun getTalentByDepart(departmentId: Int, pageNo: Int, pageSize: Int): Observable<TalentList> {
        return exportService.getTalentByDepart(departmentId, pageNo, pageSize)
    }

    //关注用户
    fun followUser(followedUserId: Long, subscribeUserName: String): Observable<BaseState?> {
        // The follower side comes from UserManager (current userId and dxyUserName) and the
        // trailing 0 is passed as given. FollowUserMapper keeps the body only when HTTP succeeded,
        // a body exists and its idxyer_error is 0; any other case emits null.
        return profileService.follow(UserManager.getInstance().userId, followedUserId, UserManager.getInstance().dxyUserName, subscribeUserName, 0)
                .map(FollowUserMapper)
    }

    //取消关注用户
    fun unfollowUser(userId: Long): Observable<BaseState?> {
        // Same unfollow endpoint as unfollowUserByName, but the subscribe user name is sent as an
        // empty string.
        return profileService.unfollow(UserManager.getInstance().userId, userId, "", 0)
                .map(UnfollowUserMapper)
    }

    //取消关注用户
    fun unfollowUserByName(userId: Long, subscribeUserName: String): Observable<BaseState?> {
        // Identical to unfollowUser except the caller's subscribeUserName is forwarded; the mapper
        // applies the same idxyer_error == 0 check.
        return profileService.unfollow(UserManager.getInstance().userId, userId, subscribeUserName, 0)
                .map(UnfollowByNameMapper)
    }

    //获取当前用户信息
    fun getCurrentUser(): Observable<User?> {
        // Passes both name and id of the current user; buildUserInfoPath uses the name when it is
        // non-empty and falls back to the id only otherwise.
        return getUserInfo(UserManager.getInstance().dxyUserName, UserManager.getInstance().userId)
                .map(object : Func1<User?, User?> {
                    override fun call(user: User?): User? {
                        return cacheUser(user)
                    }

                    private fun cacheUser(user: User?): User? {
                        // Only a non-null user is written to UserManager, so a failed fetch leaves
                        // the previously stored user in place and still emits null.
                        if (user != null) {
                            // 维护缓存
                            saveUser(user)
                            return user
                        }
                        return null
                    }
                })
    }

    //获取用户签到信息
    fun getSignRecord(username: String): Observable<UserSignRecord?> {
        // UserSignRecordMapper requires a successful HTTP status and a non-null body; anything
        // else becomes null.
        return profileService.getSignRecord(username)
                .map(UserSignRecordMapper)
    }

    //礼品兑换
    fun exchangeCode(code: String): Observable<Amount> {
        // No mapper: the Amount arrives exactly as the service produces it.
        return profileService.exchangeCode(code)
    }

    //用户签到
    fun signIn(key: String): Observable<UserSignInResponse?> {
        // UserSignInMapper applies the same success-and-body check as the sign record call,
        // emitting null otherwise.
        return profileService.userSignIn(key)
                .map(UserSignInMapper)
    }

    //好友列表
    fun getFollowingList(userId: Long, timestamp: Int, start: Int): Observable<FollowItemList?> {
        // FollowItemListMapper returns only the response body; a non-2xx Retrofit response has a
        // null body, so errors surface as a null item, not as onError.
        return profileService.getFollowingListUrl(userId, timestamp, start)
                .map(FollowItemListMapper)
    }

    //获取用户感兴趣的作者
    fun getRecommendFriends(timestamp: Int): Observable<List<FollowItem>?> {
        // RecommendFriendsMapper returns the wrapper's items list or null when the wrapper or its
        // list is missing.
        return profileService.getRecommendFriendByType(timestamp)
                .map(RecommendFriendsMapper)
    }

    //用户关注记录
    fun getFollowingRecord(subscribeUserId: Long, username: String): Observable<FollowingRecordList?> {
        // Body-only unwrap: null for a missing response or a non-2xx status.
        return profileService.getFollowingRecordURL(subscribeUserId, username)
                .map(FollowingRecordMapper)
    }

    //用户信息
    fun getFollowingUserInfo(userId: String): Observable<FollowingUserList?> {
        // The user id is passed as a String here, unlike the Long ids elsewhere;
        // FollowingUserMapper returns just the body.
        return profileService.getFollowingUserInfoURL(userId)
                .map(FollowingUserMapper)
    }

    //消息列表
    fun getMessageList(sourceUserId: Long, targetUserId: Int): Observable<List<MessageListItem>?> {
        // MessageListMapper flattens the MessageList body to its items, so subscribers receive the
        // list or null, never the wrapper.
        return messageService.getMessageList(sourceUserId, targetUserId)
                .map(MessageListMapper)
    }

    //删除未读消息
    fun deleteMessage(username: String): Observable<BaseState?> {
        // DeleteMessageMapper returns the body without checking the HTTP status; Retrofit gives a
        // null body for non-2xx responses.
        return messageService.deleteMessage(username).map(DeleteMessageMapper)
    }

    //删除未读通知
    fun deleteNotification(noticeId: String): Observable<BaseState?> {
        return messageService.deleteNotification(noticeId).map(DeleteNotificationMapper)
    }

    //发送文字信息
    fun sendTextMessage(body: String, username: String): Observable<MessageSend?> {
        return messageService.sendTextMessage(body, username).map(SendTextMessageMapper)
    }

    //发送表情消息
    fun sendEmotion(body: String, username: String, type: String): Observable<MessageSend?> {
        return messageService.sendEmotion(body, username, type).map(SendEmotionMapper)
    }

    //查看聊天记录
    fun getPrivateMessageList(username: String, pageNo: Int, timestamp: String): Observable<PrivateChatBean?> {
        // The timestamp is passed as a String together with pageNo; PrivateChatMapper returns the
        // body or null.
        return messageService.getPrivateMessageList(username, pageNo, timestamp).map(PrivateChatMapper)
    }

    //删除私信消息
    fun deletePrivateMessage(privateMessageId: String): Observable<BaseState?> {
        return messageService.deletePrivateMessage(privateMessageId).map(DeletePrivateMessageMapper)
    }

    //举报私信消息
    fun reportPrivateMessage(privateMessageId: String, fromType: Int): Observable<BaseState?> {
        // fromType is forwarded unchanged; the mapper returns the body only.
        return messageService.reportPrivateMessage(privateMessageId, fromType).map(ReportMessageMapper)
    }

    //根据关键词查找用户
    fun searchUsers(keyWord: String, pageBean: PageBean): Observable<FollowItemList?> {
        // Reads current and size from PageBean, and the literal "false" is sent as the last
        // argument as it stands.
        return messageService.getSearchUserResult(keyWord, pageBean.current, pageBean.size, "false")
                .map(SearchUserMapper)
    }

    //用户通知栏列表
    fun getNotificationPageList(type: Int, pageBean: PageBean2): Observable<ResultItemsListPage2<NotificationItem>> {
        // Uses PageBean2's pageNo and pageSize, a different paging bean from searchUsers; the page
        // wrapper is returned unmapped.
        return messageService.getNotificationPageList(pageBean.pageNo, pageBean.pageSize, type)
    }

    //用户通知栏未读列表
    fun getNotificationCategoryUnread(): Observable<NotificationCategoryUnreadBean> {
        return messageService.getNotificationCategoryUnread()
    }

    //我的页关注者信息
    fun getMineFollowersInfo(): Observable<MineFollowersInfo> {
        return messageService.getMineFollowersInfo()
    }

    //私信、通知未读状态
    fun getMessageCenterUnRead(): Observable<MessageCenterUnRead> {
        return messageService.getMessageCenterUnRead()
    }

    //用户最近更新的关注内容
    fun getFollowedContentUpdate(): Rx2Observable<FollowedContentUpdateBean> {
        // Sends an empty parameter map after signing it with signBBSRequestParam; the result is an
        // RxJava 2 stream, which cannot carry null items.
        return messageServiceUpdate.getFollowedContentUpdate(AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    //上传用户点击通知的状态数据
    fun transmitNotificationClick(notificationId: String): Observable<BaseState?> {
        // Body-only mapper, so a non-2xx response emits null.
        return messageService.transmitNotifcationClickId(notificationId).map(TransmitNotificationMapper)
    }

    //通知页面一键已读，上传点击所有通知状态
    fun transmitAllNotificationClick(): Observable<BaseState?> {
        // The empty string is the only argument sent for marking every notification as read.
        return messageService.transmitAllNotifcationClick("")
                .map(TransmitAllNotificationMapper)
    }

    //通知页面一键已读，上传点击所有私信状态
    fun transmitAllMessagesClick(): Observable<BaseState?> {
        // Same pattern as transmitAllNotificationClick but against the private message endpoint.
        return messageService.transmitAllMessagesClick("")
                .map(TransmitAllMessagesMapper)
    }

    //综合消息列表
    fun getNotificationListAll(): Observable<List<NoticeItem>?> {
        // NoticeListAllMapper returns the items of the body, or null when the response or body is
        // missing.
        return messageService.getNotificationListAll()
                .map(NoticeListAllMapper)
    }

    //最新消息列表
    fun getNotificationListNew(): Observable<List<NoticeItem>?> {
        // Same unwrap as getNotificationListAll through a separate but identical mapper.
        return messageService.getNotificationListNew()
                .map(NoticeListNewMapper)
    }

    //获取文献列表
    fun getLiteratures(numPerPage: Int, page: Int): Observable<LiteraturesList> {
        // The literature list is always requested for the current user's dxyUserName, not a
        // caller-chosen user.
        return documentService.getLiteraturesList(UserManager.getInstance().dxyUserName, numPerPage, page)
    }

    //个人认证文献
    fun changeDocumentStatus(documentId: Int, status: Short, isDisclosed: Short, other_reason: String): Observable<Void> {
        // The constant 2 sits between the username and the status arguments and is passed as is;
        // the call emits Void, so only completion or error carries information.
        return documentService.changeDocumentStatus(documentId, UserManager.getInstance().dxyUserName, 2, status, isDisclosed, other_reason)
    }

    /**
     * Public entry used by getCurrentUser; unlike that method it does not store the result in
     * UserManager.
     */
    fun getUserInfo(username: String?, userId: Long): Observable<User?> {
        return profileService.getUserInfo(buildUserInfoPath(username, userId))
                .map(UserInfoMapper)
    }

    /**
     * Replaces the user held by the UserManager singleton, which other code reads for userId and
     * dxyUserName.
     */
    private fun saveUser(user: User) {
        UserManager.getInstance().setUser(user)
    }

    /**
     * Builds the path segment for getUserInfo. Example: username null or "" with userId 42 gives
     * "user/42"; a name that StringValidator accepts as an email gives "emailusername/" plus its
     * Base64 form; any other name gives "username/" plus its URL-encoded form.
     */
    private fun buildUserInfoPath(username: String?, userId: Long): String {
        if (!username.isNullOrEmpty()) {
            // The email check comes first so that email names are Base64-encoded instead of
            // URL-encoded.
            return if (StringValidator.isEmail(username)) {
                String.format("emailusername/%s", EncodeUtils.base64EncodeString(username))
            } else {
                String.format("username/%s", RequestUtils.urlEncode(username))
            }
        }
        // %s on a Long prints its decimal digits, e.g. 42 becomes "user/42".
        return String.format("user/%s", userId)
    }

    //个人动态-帖子列表
    fun getUserTopic(userId: Long, topicFilter: Int, lastTime: Int): Observable<Response<UserTopicList>> {
        // "user_topic" and "list" are fixed arguments; the full Retrofit Response is returned so
        // callers can inspect status and headers themselves.
        return profileService.getUserTopic(userId, topicFilter, lastTime, "user_topic", "list")
    }

    //个人动态-话题列表
    fun getUserDynamic(followUserId: Long, requestNext: Boolean, pageNo: Int, pageSize: Int): Observable<AcademicList> {
        // Calls the service's getUserDynameic under that name; no mapping is applied.
        return profileService.getUserDynameic(followUserId, requestNext, pageNo, pageSize)
    }

    //获取活动中心数据
    fun getActivitiesStatistics(): Observable<ActivitiesStatistics> {
        return profileService.getActivitiesStatistics()
    }

    //获取任务中心
    fun getTaskCenterTasks(): Observable<CenterTask> {
        return profileService.getTaskCenterTasks()
    }

    //完成任务
    fun finishDailyTask(type: String): Observable<TaskResultBean> {
        return profileService.finishDailyTask(type)
    }

    //获取用户勋章列表
    fun getUserTitles(username: String, userId: Long): Observable<UserTitles> {
        // The parameters arrive as username, userId but are forwarded in the order userId,
        // username.
        return profileService.getUserTitles(userId, username)
    }

    //消息发送者列表
    fun getMessageSenderList(userId: Long, max: Int, pagesize: Int): Observable<NotificationSendersBean?> {
        // MessageSenderMapper requires a successful status and non-null body, emitting null
        // otherwise.
        return messageService.getMessageSenderList(userId, max, pagesize).map(MessageSenderMapper)
    }

    //推送总开关
    fun getPushSwitchList(): Observable<SwitchModel?> {
        // PushSwitchListMapper applies the same success-and-body check.
        return messageService.getPushSwitchList().map(PushSwitchListMapper)
    }

    //推送开关设置
    fun pushSwitchData(param: Map<String, String>): Observable<BaseState?> {
        // The caller's map is forwarded unchanged, with no signing added.
        return messageService.pushSwitchData(param).map(PushSwitchDataMapper)
    }

    //推送签到开关
    fun pushSignSwitchData(status: Boolean): Observable<BaseState?> {
        // PushSignSwitchDataMapper returns the body only on a successful status with a body
        // present.
        return messageService.pushSignSwitchData(status).map(PushSignSwitchDataMapper)
    }

    //获取签到记录
    fun getTodaySignRecord(): Observable<TodaySignRecord> {
        return messageService.getTodaySignRecord()
    }

    fun syncSessionId(): Observable<BaseState?> {
        // Uses the current dxyUserName from UserManager; SyncSessionMapper emits null unless the
        // response succeeded with a body.
        return profileService.syncSessionId(UserManager.getInstance().dxyUserName).map(SyncSessionMapper)
    }

    //获取登录状态
    fun getLoginStatus(headers: Map<String, String>, params: Map<String, String>): Observable<JsonObject> {
        // Auth calls return a raw JsonObject with caller-supplied headers and params; parsing is
        // left to the subscriber.
        return authService.getLoginStatusURL(headers, params)
    }

    //获取退出登录状态
    fun getLoginOutStatus(params: Map<String, String>): Observable<JsonObject> {
        return authService.getLoginOutStatus(params)
    }

    //获取扫码登录信息
    fun getScanCodeUrl(code: String, headers: Map<String, String>): Observable<JsonObject> {
        return authService.getScanCodeURL(code, headers)
    }

    //扫码登录
    fun getScanLogon(headers: Map<String, String>, params: Map<String, String>): Observable<JsonObject> {
        return authService.getScanLogon(headers, params)
    }

    //申请获取Pubmed文献数据
    fun getPubMedDocumentUrl(code: String, data: String, username: String): Observable<BaseState> {
        // The literal "3" is appended after username as passed.
        return documentService.getPubMedDocumentURL(code, data, username, "3")
    }

    //人才等级 数据
    fun getUserGradeLevelInfo(userId: Long, talentType: Int): Observable<UserGradeBean?> {
        // Values go in as strings so signPostRequestParam can sign them; the signed result is then
        // copied into a new MutableMap<String, Any> to match the service's parameter type.
        val map: MutableMap<String, String> = HashMap()
        map["userId"] = userId.toString()
        map["talentType"] = talentType.toString()
        return userGradeService.getUserGradeLevelInfo(AlgorithmUtils.signPostRequestParam(map).toMutableMap<String, Any>())
                .map(UserGradeMapper)
    }

    //等级权益
    fun getGradeRightsList(): Observable<List<GradeRightItem>?> {
        // Signs an empty map, so only whatever signPostRequestParam adds is sent;
        // GradeRightsMapper also caches the result.
        return userGradeService.getGradeRightsList(AlgorithmUtils.signPostRequestParam(emptyMap()).toMutableMap<String, Any>())
                .map(GradeRightsMapper)
    }

    //书币相关权益列表
    fun getBookRightsList(): Observable<List<GradeRightItem>?> {
        // Unlike the other grade calls, no signed parameter map is sent; BookRightsMapper persists
        // the list as a side effect.
        return userGradeService.getBookRightsList().map(BookRightsMapper)
    }

    //动态点赞粉丝
    fun getNoticedFansCount(postId: String): Observable<Int?> {
        // The single postId value is signed the same way as getUserGradeLevelInfo before the
        // request.
        val map: MutableMap<String, String> = HashMap()
        map["postId"] = postId
        return userGradeService.getNoticedFansCount(AlgorithmUtils.signPostRequestParam(map).toMutableMap<String, Any>())
                .map(NoticedFansCountMapper)
    }

    //成长值／晋升列表
    fun getGradeUpgradeList(): Observable<List<GradeUpgradeItem>?> {
        // Signed empty map; GradeUpgradeMapper returns the wrapper's items or null.
        return userGradeService.getGradeUpgradeList(AlgorithmUtils.signPostRequestParam(emptyMap()).toMutableMap<String, Any>())
                .map(GradeUpgradeMapper)
    }

    //talent身份证明
    fun getTalentCredentials(): Observable<CredentialsBean?> {
        // CredentialsMapper unwraps ResultItem.item.
        return profileService.getTalentCredentials().map(CredentialsMapper)
    }

    //等级晋升信息
    fun getLevelUpgradeBean(userId: Long, idxyerId: Int): Observable<UserLevelUpgradeBean?> {
        // The map is built directly as MutableMap<String, Any> and is not signed, unlike the other
        // userGradeService calls; idxyerId is sent under the key "type".
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = userId.toString()
        map["type"] = idxyerId.toString()
        return userGradeService.getLevelUpgradeBean(map).map(LevelUpgradeMapper)
    }

    /**
     * The username goes both into a map under "app-username" and as a separate argument;
     * UpdateInvitationMapper emits null unless the response succeeded with a body.
     */
    fun updateInvitationStatus(username: String): Observable<BaseState?> {
        val map: MutableMap<String, String> = HashMap()
        map["app-username"] = username
        return profileService.updateInvitationStatus(map, username).map(UpdateInvitationMapper)
    }

    //开屏礼弹窗
    fun getUserLoginGiftStatus(username: String, type: Int): Observable<UserLoginGiftShow> {
        // Same "app-username" map as updateInvitationStatus, but the result is returned unmapped.
        val map: MutableMap<String, String> = HashMap()
        map["app-username"] = username
        return profileService.getUserLoginGiftStatus(map, type)
    }

    //获取首购课程优惠券
    fun getOpenClassCoupon(priceType: Int): Observable<Status<Void>> {
        // Returned unmapped; Status<Void> carries no payload beyond its status.
        return profileService.getOpenClassCoupon(priceType)
    }

    //获取首购课程券状态
    fun getOpenClassCouponStatus(priceType: Int): Observable<ResultItem<Boolean>> {
        return profileService.getOpenClassCouponStatus(priceType)
    }

    //私信用户基础信息
    fun getMessageBasicList(userId: Long): Rx2Observable<PrivateChatBasicBean> {
        // Goes to messageServiceUpdate.getMessageList, not messageService.getMessageList; the
        // userId is sent as a string inside a map signed with signBBSRequestParam.
        val map: MutableMap<String, String> = HashMap()
        map["userId"] = userId.toString()
        return messageServiceUpdate.getMessageList(AlgorithmUtils.signBBSRequestParam(map))
    }

    //获取个人页广告
    fun getMineAd(): Rx2Observable<MineAd> {
        // Signed empty parameter map on the RxJava 2 profile service.
        return profileServiceUpdate.getMineAd(AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    //获取专家详情信息
    fun getTalentIdentifyDetail(): Rx2Observable<TalentIdentifyDetail> {
        // Same signed empty map pattern as getMineAd.
        return profileServiceUpdate.getTalentIdentifyDetail(AlgorithmUtils.signBBSRequestParam(emptyMap()))
    }

    /**
     * Whenever the wrapper is non-null, its items are written to preferences under
     * "sp_key_book_discount" before being returned, even if that list is null or empty.
     */
    private object BookRightsMapper : Func1<ResultItemsList<GradeRightItem>?, List<GradeRightItem>?> {
        override fun call(list: ResultItemsList<GradeRightItem>?): List<GradeRightItem>? {
            if (list != null) {
                PreferencesHelper.getInstance().putObject("sp_key_book_discount", list.items)
                return list.items
            }
            return null
        }
    }

    /**
     * The empty check runs before returning, so an empty list is reported as null to
     * getTalentDeparts subscribers.
     */
    private object DepartmentsMapper : Func1<Departments?, List<Departments.Department>?> {
        override fun call(departments: Departments?): List<Departments.Department>? {
            if (departments != null && !departments.items.isEmpty()) {
                return departments.items
            }
            return null
        }
    }

    /**
     * Yields null for a null Response and, through Retrofit, for any non-2xx status.
     */
    private object FollowItemListMapper : Func1<Response<FollowItemList>?, FollowItemList?> {
        override fun call(response: Response<FollowItemList>?): FollowItemList? {
            return response?.body()
        }
    }

    private object FollowingRecordMapper : Func1<Response<FollowingRecordList>?, FollowingRecordList?> {
        override fun call(response: Response<FollowingRecordList>?): FollowingRecordList? {
            return response?.body()
        }
    }

    private object FollowingUserMapper : Func1<Response<FollowingUserList>?, FollowingUserList?> {
        override fun call(response: Response<FollowingUserList>?): FollowingUserList? {
            return response?.body()
        }
    }

    /**
     * UserManager's grade rights are always overwritten, even with null or empty items, but
     * preferences are written only for a non-empty list, so the persisted copy keeps the last
     * non-empty result.
     */
    private object GradeRightsMapper : Func1<ItemsPageBeanMessage<GradeRightItem>?, List<GradeRightItem>?> {
        override fun call(list: ItemsPageBeanMessage<GradeRightItem>?): List<GradeRightItem>? {
            if (list != null) {
                UserManager.getInstance().setGradeRights(list.items)
                if (list.items?.isNotEmpty() == true) {
                    PreferencesHelper.getInstance().putObject("sp_key_grade_right", list.items)
                }
                return list.items
            }
            return null
        }
    }

    /**
     * Returns the items or null, without caching.
     */
    private object GradeUpgradeMapper : Func1<ItemsPageBeanMessage<GradeUpgradeItem>?, List<GradeUpgradeItem>?> {
        override fun call(list: ItemsPageBeanMessage<GradeUpgradeItem>?): List<GradeUpgradeItem>? {
            if (list != null) {
                return list.items
            }
            return null
        }
    }

    /**
     * Returns response.item; a null wrapper or null item both give null.
     */
    private object HcpInfoMapper : Func1<ResultItem<HcpInfo>?, HcpInfo?> {
        override fun call(response: ResultItem<HcpInfo>?): HcpInfo? {
            if (response != null) {
                return response.item
            }
            return null
        }
    }

    /**
     * Returns the inner bean when present; the result is the same as returning response.item.
     */
    private object LevelUpgradeMapper : Func1<ResultItem<UserLevelUpgradeBean>?, UserLevelUpgradeBean?> {
        override fun call(response: ResultItem<UserLevelUpgradeBean>?): UserLevelUpgradeBean? {
            if (response != null) {
                val bean = response.item
                if (bean != null) {
                    return bean
                }
            }
            return null
        }
    }

    /**
     * Two levels of null: no response, or no body, both give null.
     */
    private object MessageListMapper : Func1<Response<MessageList>?, List<MessageListItem>?> {
        override fun call(response: Response<MessageList>?): List<MessageListItem>? {
            if (response != null) {
                val items = response.body()
                return items?.items
            }
            return null
        }
    }

    /**
     * Requires all three conditions; a body on an unsuccessful response is discarded.
     */
    private object MessageSenderMapper : Func1<Response<NotificationSendersBean>?, NotificationSendersBean?> {
        override fun call(response: Response<NotificationSendersBean>?): NotificationSendersBean? {
            if (response != null && response.isSuccessful && response.body() != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Returns the boxed count or null; subscribers must not treat null as zero.
     */
    private object NoticedFansCountMapper : Func1<ResultItem<Int>?, Int?> {
        override fun call(response: ResultItem<Int>?): Int? {
            if (response != null) {
                return response.item
            }
            return null
        }
    }

    /**
     * Same logic as NoticeListNewMapper.
     */
    private object NoticeListAllMapper : Func1<Response<NoticeList>?, List<NoticeItem>?> {
        override fun call(response: Response<NoticeList>?): List<NoticeItem>? {
            if (response != null) {
                val items = response.body()
                return items?.items
            }
            return null
        }
    }

    /**
     * Same logic as NoticeListAllMapper.
     */
    private object NoticeListNewMapper : Func1<Response<NoticeList>?, List<NoticeItem>?> {
        override fun call(response: Response<NoticeList>?): List<NoticeItem>? {
            if (response != null) {
                val items = response.body()
                return items?.items
            }
            return null
        }
    }

    /**
     * Body-only, no status check.
     */
    private object PrivateChatMapper : Func1<Response<PrivateChatBean>?, PrivateChatBean?> {
        override fun call(response: Response<PrivateChatBean>?): PrivateChatBean? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Strict mapper: success status plus non-null body.
     */
    private object PushSwitchListMapper : Func1<Response<SwitchModel>?, SwitchModel?> {
        override fun call(response: Response<SwitchModel>?): SwitchModel? {
            if (response != null && response.isSuccessful && response.body() != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Returns the items list or null when the wrapper or its list is missing.
     */
    private object RecommendFriendsMapper : Func1<ResultItemsList<FollowItem>?, List<FollowItem>?> {
        override fun call(list: ResultItemsList<FollowItem>?): List<FollowItem>? {
            if (list != null) {
                val item = list.items
                if (item != null) {
                    return item
                }
            }
            return null
        }
    }

    /**
     * Body-only, no status check.
     */
    private object SearchUserMapper : Func1<Response<FollowItemList>?, FollowItemList?> {
        override fun call(response: Response<FollowItemList>?): FollowItemList? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Strict mapper: success status plus non-null body.
     */
    private object UserSignRecordMapper : Func1<Response<UserSignRecord>?, UserSignRecord?> {
        override fun call(response: Response<UserSignRecord>?): UserSignRecord? {
            if (response != null && response.isSuccessful && response.body() != null) {
                return response.body()
            }
            return null
        }

    }

    /**
     * Returns response.item or null.
     */
    private object CredentialsMapper : Func1<ResultItem<CredentialsBean>?, CredentialsBean?> {
        override fun call(response: ResultItem<CredentialsBean>?): CredentialsBean? {
            if (response != null) {
                return response.item
            }
            return null
        }
    }

    /**
     * Returns response.item or null.
     */
    private object UserGradeMapper : Func1<ResultItem<UserGradeBean>?, UserGradeBean?> {
        override fun call(response: ResultItem<UserGradeBean>?): UserGradeBean? {
            if (response != null) {
                return response.item
            }
            return null
        }
    }

    /**
     * Users.items holds a single User here; it is returned only when the status succeeded and both
     * body and items are non-null, and the !! relies on those checks in the same condition.
     */
    private object UserInfoMapper : Func1<Response<Users>?, User?> {
        override fun call(response: Response<Users>?): User? {
            return if (response != null && response.isSuccessful && response.body() != null && response.body()?.items != null) {
                response.body()!!.items
            } else null
        }
    }

    /**
     * Like the mappers down to ReportMessageMapper, returns the body without a status check, so a
     * non-2xx response still yields null through Retrofit.
     */
    private object DeleteMessageMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    private object DeleteNotificationMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Shared by no other call; same body-only rule as SendEmotionMapper.
     */
    private object SendTextMessageMapper : Func1<Response<MessageSend>?, MessageSend?> {
        override fun call(response: Response<MessageSend>?): MessageSend? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    private object SendEmotionMapper : Func1<Response<MessageSend>?, MessageSend?> {
        override fun call(response: Response<MessageSend>?): MessageSend? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    private object DeletePrivateMessageMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    private object ReportMessageMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Strict mapper: success status plus non-null body.
     */
    private object UserSignInMapper : Func1<Response<UserSignInResponse>?, UserSignInResponse?> {
        override fun call(response: Response<UserSignInResponse>?): UserSignInResponse? {
            return if (response != null && response.isSuccessful && response.body() != null) response.body() else null
        }
    }

    /**
     * Besides the HTTP checks, body()?.idxyer_error must equal 0; a null body makes the comparison
     * false, so it emits null.
     */
    private object FollowUserMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null && response.body()?.idxyer_error == 0) response.body() else null
        }
    }

    /**
     * Identical rule to FollowUserMapper.
     */
    private object UnfollowUserMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null && response.body()?.idxyer_error == 0) response.body() else null
        }
    }

    /**
     * Identical rule to FollowUserMapper.
     */
    private object UnfollowByNameMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null && response.body()?.idxyer_error == 0) response.body() else null
        }
    }

    /**
     * Body-only, no status check.
     */
    private object TransmitAllMessagesMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    private object TransmitAllNotificationMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    private object TransmitNotificationMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            if (response != null) {
                return response.body()
            }
            return null
        }
    }

    /**
     * Like the three mappers after it, requires a successful status and a non-null body, otherwise
     * null.
     */
    private object PushSwitchDataMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null) response.body() else null
        }
    }

    private object PushSignSwitchDataMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null) response.body() else null

        }
    }

    private object SyncSessionMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null) response.body() else null
        }
    }

    private object UpdateInvitationMapper : Func1<Response<BaseState>?, BaseState?> {
        override fun call(response: Response<BaseState>?): BaseState? {
            return if (response != null && response.isSuccessful && response.body() != null) response.body() else null
        }

    }
}
