/*
 * Routes a tapped push notification's JSON payload to the matching screen. dispatch parses the
 * message and handles push_type 6 and 5 before anything else. It then blocks every type except bbs
 * and article behind user activation, and switches on the type field to pick a handler. The
 * handlers send analytics and read-state requests without waiting for them, then open the target
 * through the Router, an Activity start helper or an explicit Intent. Only the private message
 * path waits for a network result before it navigates, and the nested callback objects and classes
 * receive these asynchronous results.
 */
package app.image

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import app.util2.FragmentUtils
import analytics.PageEvent
import app.data.DataRepository
import app.data.repository.UserRepository
import account.UserManager
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.idxyer.model.Analysis
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity
import cn.sylatec.idxyer.user.data.model.PrivateChatBasicBean
import cn.sylatec.idxyer.widget.dialog.UserActiveDialog
import com.google.gson.JsonObject
import router.Router

import org.json.JSONException
import org.json.JSONObject

/**
 * 维护推送跳转时，判断页面加载的逻辑
 */
class PushHandler {
    companion object Dispatcher {

        @JvmStatic
        fun dispatch(context: Context?, msg: String?, mDataManager: UserRepository) {
            context ?: return
            if (msg.isNullOrBlank()) {
                return
            }
            try {
                // Only this constructor throws JSONException, on malformed text. The opt reads
                // below return defaults for missing keys, so a missing push_type reads as 0.
                val jsonObject = JSONObject(msg)
                val type = jsonObject.optString("type")
                val pushType = jsonObject.optInt("push_type", 0)
                // push_type is checked before type and before the activation gate, so push_type 6
                // opens the task center even when type is empty and the user is not active.
                if (pushType == 6) {
                    //跳转任务中心
                    Router.getInstance().build(context, "nativejump/taskcenter").navigate()
                    return
                } else if (pushType == 5 && context is MainActivity) {
                    handleSubjectPush(context, jsonObject)
                    return
                }

                if (TextUtils.isEmpty(type)) {
                    return
                }

                val userManager = UserManager.getInstance()
                //未激活的用户只能查看帖子、文章详情，其它跳转弹出激活引导
                if (userManager.isActivationRequired() && !ConfigPreferences.isUserActive() && type != "bbs" && type != "article") {
                    if (context is FragmentActivity) {
                        //非激活用户弹出激活引导
                        val dialog = UserActiveDialog()
                        FragmentUtils.showDialogSafely(context.supportFragmentManager,
                                dialog, "UserActiveDialog")
                        PageEvent.newBuilder("app_e_activationguide_show", "app_p_activationguide").send()
                    }
                    return
                }

                // Types other than the five listed below do nothing.
                when (type) {
                    "bbs" -> { //帖子
                        handleUrlPush(context, jsonObject, mDataManager)
                    }
                    "notice" -> { //消息通知
                        PageEvent.newBuilder("app_e_click_push_noticeinformation", "app_p_main").send()
                        handleUrlPush(context, jsonObject, mDataManager)
                    }
                    "fans" -> { //有新粉丝
                        openFollowList(context)
                    }
                    "message" -> { //新私信
                        PageEvent.newBuilder("app_e_click_push_privatemessage", "app_p_main").send()
                        // optLong yields 0 when sendUserId is missing, and that 0 is still passed
                        // to the sender lookup.
                        val userId = jsonObject.optLong("sendUserId")
                        handlePrivateMessagePush(context, userId, mDataManager)
                    }
                    "article" -> { //文章
                        PageEvent.newBuilder("app_e_click_push_h5", "app_p_main").send()
                        handleArticlePush(context, jsonObject)
                    }
                    else -> {

                    }
                }
            } catch (ex: JSONException) {
                // Only parse errors are caught here. Other exceptions thrown by the handlers
                // propagate to the caller.
                ex.printStackTrace()
            }

        }

        /**
         * 处理url链接的推送，只针对帖子和消息中心的推送
         */
        private fun handleUrlPush(context: Context, jsonObject: JSONObject, mDataManager: UserRepository) {
            // A missing or blank url returns before any analytics or read-state report is made.
            if (!jsonObject.has("url")) {
                return
            }
            val url = jsonObject.optString("url")
            if (url.isBlank()) {
                return
            }
            //需要把mobilePushId也传过去
            val mobilePushId = jsonObject.optString("mobilePushId")
            val pushDetail = jsonObject.optInt("push_detail", 0)
            // Example: url bbs/topic/123 with mobilePushId 77 gives newUrl
            // bbs/topic/123?mobilePushId=77. Only the analytics record and the Info page's extra
            // argument get this form; the topic path uses the plain url.
            val newUrl = "$url?mobilePushId=$mobilePushId"
            // The analytics submission is fire-and-forget, and the navigation below does not wait
            // for it.
            DataRepository.getInstance().submitAnalysis(Analysis(ConfigPreferences.getUserDxyId(), 122001, 1005, newUrl,
                            newUrl))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(UrlAnalysisSuccess, UrlAnalysisError)
            //推送通知的已读状态
            val notificationId = jsonObject.optString("notificationId")
            // Reports the click so the notification counts as read. It has no observeOn and its
            // result is ignored.
            mDataManager.transmitNotificationClick(notificationId)
                    .subscribe(ReadStateSuccess, ReadStateError)

            // Forum topic and thread links open the native post screen. Every other url opens in
            // InfoActivity.
            if (url.contains("bbs/topic") || url.contains("bbs/thread")) {
                //所有的帖子id都通过topic的方式打开
                openTopicPost(context, url, 122001, pushDetail)
            } else {
                //跳转Info页面
                openInfoPage(context, url, 122001, newUrl)
            }
        }

        private fun handleSubjectPush(context: Context, jsonObject: JSONObject) {
            // resourceId only chooses between the list and the detail screen, while the detail
            // screen and the event both use specialId. Example: resourceId 0 opens the list;
            // resourceId 12 with specialId 3 opens subject 3. Both cases log specialId.
            val id = jsonObject.optInt("resourceId", 0)
            val specialId = jsonObject.optInt("specialId", 0)
            if (id == 0) {
                SubjectListActivity.launch(context)
            } else {
                SubjectDetailActivity.start(context, specialId)
            }
            //app_e_pushinfo_click_spzone
            PageEvent.newBuilder("app_e_pushinfo_click_spzone", "app_p_pushinfo")
                    .objectId(specialId.toString())
                    .send()
        }

        /**
         * 处理文章推送
         */
        private fun handleArticlePush(context: Context, jsonObject: JSONObject) {
            // Unlike handleUrlPush, this reports no notification read state, and the url always
            // opens in InfoActivity, never in the native post screen.
            if (!jsonObject.has("url")) {
                return
            }
            val url = jsonObject.optString("url")
            //需要把mobilePushId也传过去
            val mobilePushId = jsonObject.optString("mobilePushId")
            val newUrl = "$url?mobilePushId=$mobilePushId"
            DataRepository.getInstance().submitAnalysis(Analysis(ConfigPreferences.getUserDxyId(), 122001, 1005, newUrl,
                            newUrl))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(JumpAnalysisSuccess, JumpAnalysisError)
            openInfoPage(context, url, 122001, newUrl)
        }

        /**
         * 强制打开私信tab
         */
        private fun openMessageTabDirect(context: Context) {
            // Called only from PrivateChatErrorSubscriber, as the fallback when the sender lookup
            // fails.
            Router.getInstance().build(context, "nativejump/message").withParam("tabAt", "1").navigate()
        }

        /**
         * 获取发信用户的信息后打开私信tab
         */
        private fun handlePrivateMessagePush(context: Context, userId: Long, mDataManager: UserRepository) {
            // Results are delivered on the scheduler from io.reactivex.android.schedulers.AndroidSchedulers; on failure the message tab still
            // opens without a chat partner.
            mDataManager.getMessageBasicList(userId)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(PrivateChatSubscriber(context),
                            PrivateChatErrorSubscriber(context))
        }

        /**
         * 从链接中解析帖子id，打开帖子或回复详情
         */
        private fun openTopicPost(context: Context, url: String, referrer: Int, pushDetail: Int) {
            // Cuts the query first, then takes the last path segment, then drops any anchor.
            // Example: bbs/thread/456?from=push becomes bbs/thread/456 and then 456;
            // bbs/topic/789#top becomes 789#top and then 789.
            val nUrl = if (url.contains("?")) {
                val index = url.indexOf("?")
                url.substring(0, index)
            } else {
                url
            }
            val lastIndex = nUrl.lastIndexOf("/")
            val id = nUrl.substring(lastIndex + 1)
            //避免有可能url有锚点的情况，把#去掉
            val nId = if (id.contains("#")) {
                val sindex = id.indexOf("#")
                id.substring(0, sindex)
            } else {
                id
            }
            // If the segment is not a number, topicId stays 0, and both the event and the detail
            // screen receive 0.
            var topicId: Long = 0
            try {
                topicId = nId.toLong()
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            }
            PageEvent.newBuilder("app_e_click_push_topic", "app_page_forum_detail")
                    .objectId(topicId.toString())
                    .send()
            // push_detail 1 opens the reply detail screen; any other value, including a missing
            // key, opens the post detail screen.
            if (pushDetail == 1) {
                //跳转回复详情逻辑
                if (referrer == 122001) {
                    // The only shown caller passes 122001, which selects the
                    // FLAG_ACTIVITY_NEW_TASK variants. Android requires that flag when an activity
                    // is started from a Context that is not an Activity.
                    CommentDetailActivity.startWithFlags(context, topicId, true, Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    CommentDetailActivity.start(context, topicId, true)
                }
            } else {
                if (referrer == 122001) {
                    PostDetailActivity.launchWithFlags(context, topicId, Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    PostDetailActivity.launch(context, topicId)
                }
            }
        }

        private fun openInfoPage(context: Context, url: String, type: Int, newUrl: String) {
            // Passes the plain url and its mobilePushId-tagged form side by side. type carries the
            // caller's referrer code.
            InfoActivity.startForMessage(context, url, type, newUrl)
        }

        private fun openFollowList(context: Context) {
            // Opens the current user's own follower list. FLAG_ACTIVITY_NEW_TASK lets this start
            // from any Context, not only an Activity.
            val intent = Intent(context, UserFollowActivity::class.java)
            intent.putExtra("userId", ConfigPreferences.getUserDxyId())
            intent.putExtra("userName", UserManager.getInstance().getUserName())
            intent.putExtra("followType", "follower")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Callbacks for the article analytics request, and both ignore their input. Supplying an
         * error action stops RxJava 1 from raising OnErrorNotImplementedException when the request
         * fails.
         */
        private object JumpAnalysisSuccess : rx.functions.Action1<JsonObject> {
            override fun call(t: JsonObject) {
                onSuccess(t)
            }

            private fun onSuccess(res: JsonObject) {
                //success
            }
        }

        private object JumpAnalysisError : rx.functions.Action1<Throwable> {
            override fun call(t: Throwable) {
                onError(t)
            }

            private fun onError(e: Throwable) {
            }
        }

        /**
         * The same no-op success and error pair, used for the analytics request in handleUrlPush.
         */
        private object UrlAnalysisSuccess : rx.functions.Action1<JsonObject> {
            override fun call(t: JsonObject) {
                onSuccess(t)
            }

            private fun onSuccess(res: JsonObject) {
                //success
            }
        }

        private object UrlAnalysisError : rx.functions.Action1<Throwable> {
            override fun call(t: Throwable) {
                onError(t)
            }

            private fun onError(e: Throwable) {
            }
        }

        /**
         * A no-op pair for the read-state report, whose result type is a nullable BaseState.
         */
        private object ReadStateSuccess : rx.functions.Action1<BaseState?> {
            override fun call(t: BaseState?) {
                onSuccess(t)
            }

            private fun onSuccess(res: BaseState?) {
                //success
            }
        }

        private object ReadStateError : rx.functions.Action1<Throwable> {
            override fun call(t: Throwable) {
                onError(t)
            }

            private fun onError(e: Throwable) {
            }
        }

        /**
         * Runs on the main thread after the sender lookup succeeds, and opens the message tab with
         * that sender's details.
         */
        private class PrivateChatSubscriber(val context: Context) : io.reactivex.functions.Consumer<PrivateChatBasicBean> {


            override fun accept(basicBean: PrivateChatBasicBean) {
                showPrivateChat(basicBean)
            }

            private fun showPrivateChat(t: PrivateChatBasicBean) {
                // otherIcon is the sender's badge drawable from UserBadges.iconForBoxedFlags. It
                // is 0 when no badge applies or when talentStatus or level is null.
                Router.getInstance()
                        .build(context, "nativejump/message")
                        .withParam("tabAt", "1")
                        .withParam("id", t.userId)
                        .withParam("username", t.username)
                        .withParam("nickname", t.nickname)
                        .withParam("avatarUrl", t.avatar)
                        .withParam("isFollowed", t.followed)
                        .withParam("otherIcon", UserBadges.iconForBoxedFlags(
                                t.talentStatus,
                                t.professional,
                                t.level
                        ) ?: 0)
                        .navigate()
            }
        }

        /**
         * The error type is not inspected, so every failure takes the same fallback.
         */
        private class PrivateChatErrorSubscriber(val context: Context) : io.reactivex.functions.Consumer<Throwable> {

            override fun accept(e: Throwable) {
                onError(e)
            }

            private fun onError(e: Throwable) {
                openMessageTabDirect(context)
            }
        }
    }
}
