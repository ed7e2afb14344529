/*
 * Declares RxJava 1 Retrofit endpoints for private messages, notifications, unread counters, push
 * switches and sign-in records. Calls returning Response<T> emit for any HTTP status and leave the
 * status and header checks to the caller, while calls returning a bare model fail with an
 * HttpException on non-2xx replies. Paths with a leading slash resolve from the host root;
 * getMessageSenderList alone has none and resolves under the base URL's path. Each form POST sends
 * its arguments as url-encoded fields, and Retrofit requires every such method to declare at least
 * one field.
 */
package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.MessageCenterUnRead
import cn.sylatec.idxyer.model.MessageSend
import cn.sylatec.idxyer.model.MessageUnReadItem
import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.model.NotificationSendersBean
import cn.sylatec.idxyer.model.SwitchModel
import cn.sylatec.idxyer.user.data.model.FollowedContentUpdateBean
import cn.sylatec.idxyer.user.data.model.MessageList
import cn.sylatec.idxyer.user.data.model.MineFollowersInfo
import cn.sylatec.idxyer.user.data.model.NoticeItem
import cn.sylatec.idxyer.user.data.model.NoticeList
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean
import cn.sylatec.idxyer.user.data.model.PrivateChatBean
import cn.sylatec.idxyer.user.data.model.TodaySignRecord

import rx.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户接口
 */
interface MessageService {

    /**
     * Pages by a timestamp passed as a query value rather than by a page number, unlike the inbox
     * and outbox calls below, which take page together with uid, q and t.
     */
    @GET("/snsapi/home/message/user/list")
    fun getMessageList(@Query("timestamp") timestamp: Long, @Query("size") size: Int): Observable<Response<MessageList>>

    /**
     * 收件箱列表
     */
    @GET("/snsapi/home/message/list/data/inbox_new")
    fun getMessageListInBox(@Query("page") nextPage: Int, @Query("size") size: Int, @Query("uid") uid: Long, @Query("q") q: String, @Query("t") time: String): Observable<Response<MessageList>>

    /**
     * 发件箱列表
     */
    @GET("/snsapi/home/message/list/data/bothbox")
    fun getMessageListBothBox(@Query("page") nextPage: Int, @Query("size") size: Int, @Query("uid") mUid: Long, @Query("q") q: String, @Query("t") time: String): Observable<Response<MessageList>>

    /**
     * Loads the thread with the user named in recipient; timestamp is a String here, so the caller
     * decides its format before it goes out as a query value.
     */
    @GET("/snsapi/home/message/view")
    fun getPrivateMessageList(@Query("recipient") userName: String, @Query("size") size: Int, @Query("timestamp") timestamp: String): Observable<Response<PrivateChatBean>>

    /**
     * Deletes the whole conversation with one user, keyed by username, whereas
     * deletePrivateMessage below removes a single message by its id.
     */
    @FormUrlEncoded
    @POST("/snsapi/home/message/delete/user")
    fun deleteMessage(@Field("username") username: String): Observable<Response<BaseState>>

    /**
     * The message id goes out as a String in the id form field, separate from the username-keyed
     * delete above.
     */
    @FormUrlEncoded
    @POST("/snsapi/home/message/delete/message")
    fun deletePrivateMessage(@Field("id") id: String): Observable<Response<BaseState>>

    //发送私信文字
    @FormUrlEncoded
    @POST("/snsapi//home/message/write/json")
    fun sendTextMessage(@Field("body") content: String, @Field("username") username: String): Observable<Response<MessageSend>>

    //发送私信表情
    @FormUrlEncoded
    @POST("/snsapi//home/message/write/json")
    fun sendEmotion(@Field("body") content: String, @Field("username") username: String, @Field("type") source: String): Observable<Response<MessageSend>>

    /**
     * 搜索关注用户
     */
    @GET("/snsapi/search/friend")
    fun getSearchUserResult(@Query("userName") keywords: String, @Query("page") nextPage: Int, @Query("size") pageSize: Int, @Query("isguest") isGuest: String): Observable<Response<FollowItemList>>

    /**
     * Both values are form fields: the message id as id, and the Int reason converted to text,
     * e.g. 3 is sent as reason=3.
     */
    @FormUrlEncoded
    @POST("/snsapi/home/feeds/appreport")
    fun reportPrivateMessage(@Field("id") messageId: String, @Field("reason") reason: Int): Observable<Response<BaseState>>

    //通知列表
    @GET("/japi/platform/113020021")
    fun getNotificationPageList(@Query("page") nextPage: Int, @Query("size") pageSize: Int, @Query("tableType") tableType: Int): Observable<ResultItemsListPage2<NotificationItem>>

    /**
     * 删除通知项
     */
    @FormUrlEncoded
    @POST("/japi/platform/113020063")
    fun deleteNotification(@Field("noticeId") messageId: String): Observable<Response<BaseState>>

    /**
     * 全部已读消息点击消除未读气泡
     */
    @FormUrlEncoded
    @POST("/japi/platform/113020025")
    fun transmitAllMessagesClick(@Field("any") any: Any): Observable<Response<BaseState>>


    /**
     * Retrofit rejects a form-encoded method that has no field, so any fills that slot, as it does
     * in transmitAllMessagesClick; its toString() value is what goes in the body.
     */
    @FormUrlEncoded
    @POST("/japi/platform/113020024")
    fun transmitAllNotifcationClick(@Field("any") any: Any): Observable<Response<BaseState>>

    /**
     * Marks one notification on the japi endpoint by a String id; sendNotificationClickId below
     * reports to the snsapi endpoint with a Long id, so the two take different id types and field
     * names.
     */
    @FormUrlEncoded
    @POST("/japi/platform/113020023")
    fun transmitNotifcationClickId(@Field("notificationId") notificationId: String): Observable<Response<BaseState>>

    /**
     * The Long id is converted with toString() into the id form field.
     */
    @FormUrlEncoded
    @POST("/snsapi/home/notification/click")
    fun sendNotificationClickId(@Field("id") notificationId: Long): Observable<Response<BaseState>>


    // 动态消息
    @GET("/snsapi/home/message/notice/data/new")
    fun getNotificationListNew(): Observable<Response<NoticeList>>


    // 所有通知
    @GET("/snsapi/home/message/notice/data/all")
    fun getNotificationListAll(): Observable<Response<NoticeList>>

    /**
     * 最新的通知
     */
    @GET("/snsapi/home/message/notice/latest")
    fun getLastNotice(): Observable<Response<NoticeItem>>


    /**------------------------------------- 赞/评之家消息分类 ---------------------------------------------*/

    @GET("/japi/platform/113020067")
    fun getMineFollowersInfo(): Observable<MineFollowersInfo>

    /**
     * 是否有新的 赞/评/之家 通知
     */
    @GET("/japi/platform/113020066")
    fun getNotificationCategoryUnread(): Observable<NotificationCategoryUnreadBean>

    /**
     * 获取未读消息的人
     */
    @GET("japi/platform/113020026")
    fun getMessageSenderList(@Query("notificationId") notificationId: Number,
                             @Query("page") nextPage: Int,
                             @Query("size") pageSize: Int): Observable<Response<NotificationSendersBean>>
    //推送设置参数
    @GET("/snsapi/switch/data")
    fun getPushSwitchList(): Observable<Response<SwitchModel>>

    /**
     * Each entry in body becomes one url-encoded form field, with its key and value sent as given.
     */
    @FormUrlEncoded
    @POST("/snsapi/switch/update")
    fun pushSwitchData(@FieldMap body: Map<String, String>): Observable<Response<BaseState>>

    /**
     * The Boolean is sent as the text true or false in the signinTip form field.
     */
    @FormUrlEncoded
    @POST("/snsapi/switch/signin")
    fun pushSignSwitchData(@Field("signinTip") status: Boolean):Observable<Response<BaseState>>

    /**
     * 用户签到首次登陆时间
     */
    @GET("/signin/record")
    fun getTodaySignRecord(): Observable<TodaySignRecord>
    /**
     * 获取通知红点
     */
    @GET("/snsapi/home/notification/unread")
    fun getMessageUnReadCount(): Observable<Response<MessageUnReadItem>>

    /**
     * 获取通知红点
     */
    @GET("/japi/platform/113020022")
    fun getMessageCenterUnRead(): Observable<MessageCenterUnRead>

    /**
     * 关注动态更新
     */
    @GET("/japi/platform/110420017")
    fun getFollowedContentUpdate(): Observable<Response<FollowedContentUpdateBean>>

}
