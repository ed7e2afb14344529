/*
 * Runs start-up fetches in a background job: onHandleIntent syncs the logged-in user's follow data
 * into BbsCategoryStore, then requests common status flags, tip texts and two rights lists. Each
 * request is subscribed with results observed on the main thread, so onHandleIntent only starts
 * the requests and the handlers run later. Follow data takes one of two paths, chosen by a
 * ConfigPreferences flag: a first full, paged download of follow items, or incremental records
 * since the saved following time. Results land in BbsCategoryStore, ConfigPreferences and static
 * AppConstants fields, and every ErrorSubscriber here intercepts all ApiErrors.
 */
package cn.sylatec.idxyer.startup.biz

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import account.UserManager
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import app.util2.AppConstants
import app.util2.AppLogger
import app.util2.WebTextUtils
import bbs.BbsCategoryStore
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.ui.JobIntentService
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.IDxyerApplicationLike
import cn.sylatec.idxyer.model.CommonStatus
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.FollowingRecordList
import cn.sylatec.idxyer.model.FollowingUserList
import cn.sylatec.idxyer.model.TipsText
import cn.sylatec.idxyer.startup.data.remote.InitService
import javax.inject.Inject
import retrofit2.Response
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1

/**
 * App启动初始化
 */
class InitialService(private val TAG: String = "InitialService") : JobIntentService() {
    companion object {
        fun start(context: Context, work: Intent) {
            enqueueWork(context, InitialService::class.java, 153, work)
        }
    }

    @Inject lateinit var mCacheDBManager: BbsCategoryStore
    @Inject lateinit var mInitService: InitService
    @Inject lateinit var mUserDataManager: UserRepository

    /**
     * Replaced by each response's pageBean; its current and size build the next follow-items
     * request.
     */
    private var followPageBean = PageBean()
    /**
     * Counts follow-item responses and intercepted errors for the life of this service instance
     * and is never reset.
     */
    private var pageLoadCount = 0

    override fun onCreate() {
        super.onCreate()
        // Injection must happen here, before onHandleIntent reads the lateinit fields, which would
        // otherwise throw UninitializedPropertyAccessException.
        IDxyerApplicationLike.getInstance().appComponent.injectInitialService(this)
    }

    override fun onHandleIntent(intent: Intent) {
        AppLogger.debug(TAG, "handle service")
        // The flag is read once, so at most one of the two follow branches below runs per call,
        // and neither runs for a logged-out user.
        val isStoreFollowingUser = ConfigPreferences.isStoreFollowingUser()
        if (isStoreFollowingUser && UserManager.getInstance().isLogin) {
            val followingTime = ConfigPreferences.getFollowingTime()
            val userName = UserManager.getInstance().dxyUserName
            fetchFollowingRecords(followingTime, userName)
        }
        if (!isStoreFollowingUser && UserManager.getInstance().isLogin) {
            fetchFollowItems()
            // The flag is set as soon as the paged download starts, not when it finishes, so the
            // next run takes the incremental path even if this download fails part way.
            ConfigPreferences.setStoreFollowingUser(true)
        }
        // 拉取常用标识
        fetchCommonStatus()
        // 拉取提示语
        fetchTips()
        // 拉取权益列表
        fetchUserRights()
        // fetchUserRights requests getGradeRightsList and fetchGradeRights requests
        // getBookRightsList.
        fetchGradeRights()
    }

    private
    fun fetchFollowingRecords(followTime: Long, dxyUserName: String) {
        mUserDataManager.getFollowingRecord(followTime, dxyUserName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<FollowingRecordList>(null) {
                    override fun onNext(list: FollowingRecordList?) {
                        handleFollowingRecords(list)
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean = true
                })
    }

    private
    fun handleFollowingRecords(list: FollowingRecordList?) {
        // The timestamp is saved before the list is examined, so even a null or empty response
        // moves the next incremental fetch forward to now.
        ConfigPreferences.setFollowingTime(System.currentTimeMillis())
        val followingUserIds = arrayListOf<Any>()
        if (list?.items.isNullOrEmpty()) return
        list?.items?.forEach {
            // Types 0 and 2 queue the user for a profile fetch, type 1 removes the user from the
            // cache at once, and any other type is ignored; for items (0,a), (1,b), (2,c), b is
            // removed and "a,c" is requested.
            when (it.type) {
                0 -> followingUserIds.add(it.userId)
                1 -> mCacheDBManager.removeFollowingUser(it.userId)
                2 -> followingUserIds.add(it.userId)
            }
        }
        if (followingUserIds.isNotEmpty()) {
            fetchFollowingUsers(TextUtils.join(",", followingUserIds))
        }
    }

    private
    fun fetchFollowingUsers(ids: String) {
        mUserDataManager.getFollowingUserInfo(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<FollowingUserList>(null) {
                    override fun onNext(list: FollowingUserList?) {
                        // A null or empty list saves nothing.
                        if (list?.items.isNullOrEmpty()) return
                        mCacheDBManager.saveFollowingUsers(list!!.items)
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean = true
                })
    }

    private fun fetchFollowItems() {
        mUserDataManager.getFollowingList(UserManager.getInstance().dxyUserId,
                followPageBean.current, followPageBean.size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<FollowItemList>(null) {
                    override fun onNext(list: FollowItemList?) {
                        handleFollowItems(list)
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        // An error is counted like a response, but no further page is requested,
                        // so the chain stops here without saving a following time.
                        pageLoadCount++
                        return true
                    }
                })
    }

    private fun handleFollowItems(list: FollowItemList?) {
        // Incremented before the null check; a null list ends the chain without saving the time.
        pageLoadCount++
        if (list != null) {
            followPageBean = list.pageBean
            if (!list.items.isNullOrEmpty()) {
                mCacheDBManager.saveFollowItems(list.items)
            }
            // With current 3 and total 5 another request is made; the count check caps the chain
            // at 50 handled responses.
            if (followPageBean.current < followPageBean.total && pageLoadCount < 50) {
                followPageBean.nextPage
                fetchFollowItems()
            } else {
                // 本次更新时间
                ConfigPreferences.setFollowingTime(System.currentTimeMillis())
            }
        }
    }

    private fun fetchCommonStatus() {
        mInitService.getCommonStatusURL()
                .map(CommonStatusMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonStatusSubscriber())
    }

    private
    fun fetchTips() {
        mInitService.getTipsText()
                .map(TipsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TipsSubscriber())
    }

    private fun fetchUserRights() {
        // Passing an error action alongside the success action means a failed request goes to that
        // action instead of being raised by RxJava as an unhandled error.
        mUserDataManager.getGradeRightsList().observeOn(AndroidSchedulers.mainThread()).subscribe(GradeRightConsumer, GradeRightErrorConsumer)
    }

    private fun fetchGradeRights() {
        mUserDataManager.getBookRightsList().observeOn(AndroidSchedulers.mainThread()).subscribe(UserGradeRightConsumer, RightsErrorConsumer)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug(TAG, "destroy service")
    }

    private object CommonStatusMapper : Func1<Response<CommonStatus>, CommonStatus?> {
        /**
         * A response without a body maps to null, which CommonStatusSubscriber ignores.
         */
        override fun call(it: Response<CommonStatus>?): CommonStatus? = it?.body()
    }

    private class CommonStatusSubscriber : ErrorSubscriber<CommonStatus?>(null) {
        override fun onNext(status: CommonStatus?) {
            // Copies the server flags into global AppConstants fields, overwriting earlier values;
            // a null status changes nothing.
            status?.run {
                AppConstants.consultation = consultation
                AppConstants.isDuibaOpened = isDuibaOpened
                AppConstants.improveUserInfo = improveUserInfo
                AppConstants.examActivitySwitch = examActivitySwitch
                AppConstants.postVideoNumber = postVideoNumber
                AppConstants.postVideoDuration = postVideoDuration
                AppConstants.isOpenAnswerActivity = isOpenAnswerActivity

            }
        }

        override fun shouldInterceptError(error: ApiError): Boolean = true
    }

    private object TipsMapper : Func1<TipsText?, List<TipsText.Tip>?> {
        override fun call(it: TipsText?): List<TipsText.Tip>? = it?.items
    }

    private class TipsSubscriber : ErrorSubscriber<List<TipsText.Tip>?>(null) {
        override fun onNext(tips: List<TipsText.Tip>?) {
            if (tips != null) {
                for (tip in tips) {
                    // Tip content goes through WebTextUtils.toSpanned and is flattened to a plain
                    // string; tips whose result is null are skipped.
                    val content = WebTextUtils.toSpanned(tip.content)?.toString()
                    if (content != null) {
                        // Keyed by tip type, so a later tip of the same type overwrites an earlier
                        // one.
                        AppConstants.topicLabels.put(tip.type, content)
                    }
                }
            }
        }

        override fun shouldInterceptError(error: ApiError): Boolean = true
    }

    private object GradeRightConsumer : Action1<List<GradeRightItem>?> {
        override fun call(data: List<GradeRightItem>?) {

        }
    }

    private object GradeRightErrorConsumer : Action1<Throwable> {
        override fun call(error: Throwable) {

        }
    }

    private object UserGradeRightConsumer : Action1<List<GradeRightItem>?> {
        override fun call(data: List<GradeRightItem>?) {

        }
    }

    private object RightsErrorConsumer : Action1<Throwable> {
        override fun call(error: Throwable) {

        }
    }


}
