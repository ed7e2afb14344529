/*
 * Shows one comment discussion in a WebView page loaded from CodePushManager's
 * "discussdetail.html" bundle, with native buttons for going back, opening the root post and
 * replying. Data moves both ways. The presenter calls the view methods here, which turn results
 * into JSON and push it into the page, either through window.jsHooks scripts or through
 * presenter.invokeCallback. The page talks back through the PostJSBridge installed in initViews,
 * and each comment-list dialog talks back through a CommentListJSBridge installed in
 * onWebViewReady. onCreate must run readIntentExtras, then initViews, then presenter init, because
 * postId and the lateinit bridge fields are only set in that order. Screens opened for a result
 * report back through onActivityResult, which refreshes the presenter or reloads the page.
 */
package cn.sylatec.idxyer.post.biz.commentdetail

import account.UserManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.dialog.CustomDialog
import cn.sylatec.core.widget.dialog.CustomVerticalDialog
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.ActiveUserActivity
import cn.sylatec.library.feedback.DXYFeedbackActivity as FeedbackActivity
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.model.HcpInfo
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter
import cn.sylatec.idxyer.post.biz.detail.CommentListJSBridge
import cn.sylatec.idxyer.post.biz.detail.BaseMvpView
import cn.sylatec.idxyer.post.biz.detail.JSBridgeClient
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.biz.detail.PostDetailView
import cn.sylatec.idxyer.post.biz.detail.PostJSBridge
import cn.sylatec.idxyer.post.biz.detail.PostWebViewClient
import cn.sylatec.idxyer.post.biz.detail.dialog.CommentListDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailMoreOperatingDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.PostCommentDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.RewardDialog
import cn.sylatec.idxyer.post.biz.publish.PublishActivity
import cn.sylatec.idxyer.post.data.model.Post
import cn.sylatec.idxyer.post.data.model.PostInfo
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.user.biz.person.UserGradeActivity
import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity
import cn.sylatec.idxyer.widget.ObservableWebView
import cn.sylatec.library.dxycore.utils.NotificationUtils
import device.DeviceUtils
import app.util.gone
import extensions.showText
import app.util.visible
import app.jsbridge.JsBridge
import kotlinx.android.synthetic.main.activity_comment_detail.*
import org.json.JSONException
import org.json.JSONObject
import app.hybrid.CodePushManager
import prefs.SPConstants as PrefKeys
import router.Router
import analytics.PageEvent as Tracker
import config.UrlConfig
import utils.BrowserUtils
import app.util2.FragmentUtils
import cn.sylatec.idxyer.utils.HtmlUtils
import util.LogUtils
import util.ToastUtils

/**
 * Implements the MVP view driven by CommentDetailPresenter, and OnWebViewReadyListener so
 * CommentListDialog can hand over its WebView for bridging.
 */
class CommentDetailActivity : BaseBindPresenterActivity<CommentDetailPresenter>(), CommentDetailMvpView, CommentListDialog.OnWebViewReadyListener {

    //js交互
    private lateinit var jsBridge: PostJSBridge
    /**
     * This and jsBridge above are lateinit and set in initViews, so detachView or showPostDetail
     * called before onCreate finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var client: JSBridgeClient
    /**
     * The comment-list dialog last reported by onWebViewReady. detachView and
     * showFetchedDiscussion dismiss it while it is still added.
     */
    private var commentListDialog: CommentListDialog? = null
    /**
     * Built on the first report request and reused for every later one.
     */
    private var reportDialog: DUIBottomSheetListDialog? = null
    /**
     * The report dialog's click handler reads this field at click time, so the cached dialog
     * always reports the id given to the latest showReportDialog call.
     */
    private var reportPostId: Long = 0L
    /**
     * Comes from the "isReplyPost" extra and decides whether the go-to-root-post button is shown.
     */
    private var isReplyPost: Boolean = false

    /**
     * Resets the page to a fresh load. It closes any open comment list, clears the main bridge
     * client, drops the stored page data and marks the page uninitialized. While pageInitialized
     * is false, showPostDetail only stores data on the bridge and pushes no script.
     * onActivityResult calls this before loadReply.
     */
    fun detachView() {
        if (commentListDialog?.isAdded == true) {
            commentListDialog?.dismissAllowingStateLoss()
        }
        client.clear()
        jsBridge.setPageData(null)
        mPresenter?.pageInitialized = false
        pb_post_detail_loading?.visible()
        // Reloads the same bundle URL; the loading bar shown just above stays visible until
        // hideLoading runs.
        wv_comment_detail?.loadUrl(CodePushManager.getBundleUrl("discussdetail.html"))
    }

    override fun showLoading() {
    }

    /**
     * Posts the hide to the UI thread, so callers on any thread can use it.
     */
    override fun hideLoading() {
        runOnUiThread(object : Runnable {
            override fun run() {
                pb_post_detail_loading.gone()
            }
        })
    }

    override fun finishView() {
        finish()
    }

    /**
     * The data is always stored on the bridge first. The init script is pushed only when the page
     * is already flagged as initialized; otherwise the data just waits on the bridge.
     */
    override fun showPostDetail(info: JSONObject?) {
        jsBridge.setPageData(info)
        LogUtils.d("postDetail", "initData------" + mPresenter.pageInitialized)
        if (mPresenter.pageInitialized) {
            // $info inlines the JSONObject's text as a JSON literal argument; a null info becomes
            // the literal null.
            val script = "javascript:window.jsHooks.init($info);"
            evaluateScript(wv_comment_detail, script)
        }
    }

    /**
     * Like updateCollectStatus, wraps the flag in an object with code 200 and calls a jsHooks
     * function directly, instead of going through invokeCallback.
     */
    override fun updatePostFollowStatus(followed: Boolean) {
        try {
            val result = JSONObject()
            result.put("code", 200)
            result.put("followed", followed)
            val script = "javascript:window.jsHooks.updatePostFollowStatus($result);"
            evaluateScript(wv_comment_detail, script)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateCollectStatus(collectStatus: Boolean) {
        try {
            val result = JSONObject()
            result.put("code", 200)
            result.put("favoriteStatus", collectStatus)
            val script = "javascript:window.jsHooks.collectPost($result);"
            evaluateScript(wv_comment_detail, script)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updatePostLockStatus(locked: Boolean) {
    }

    override fun showSubscribeUserTips(isSubscribe: Boolean) {
        if (isSubscribe) ToastUtils.showTip(this, R.string.subscribe_user_success_tips)
        else {
            ToastUtils.showTip(this, R.string.unsubscribe_user_success_tips)
        }
    }

    override fun showSubscribeUserEntryTips() {
    }

    override fun dismissSubscribeUserEntryTips() {
    }

    /**
     * Sends the comments result to the page's comments callback, then clears the loading state of
     * any open comment list.
     */
    override fun hideCommentLoading(result: JSONObject?) {
        mPresenter.invokeCallback(result, CommentListJSBridge.CALLBACK_COMMENTS)
        commentListDialog?.hideLoading()
    }

    /**
     * From KitKat on, the script runs through evaluateJavascript with no result callback; earlier
     * versions load it as a javascript: URL. Under evaluateJavascript the leading "javascript:"
     * parses as a statement label, so the same string works on both paths.
     */
    private fun evaluateScript(view: WebView, script: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null)
        } else {
            view.loadUrl(script)
        }
    }

    /**
     * A logged-out user is sent to login with request 10026 and nothing is reported to the page;
     * onActivityResult refreshes the presenter when that login returns OK.
     */
    override fun showLikeResult(postId: Long, userLocked: Boolean, likeCount: Int) {
        if (UserManager.getInstance().isLoggedOut()) {
            openLoginForResult(10026)
            return
        }
        try {
            val result = JSONObject()
            // A count of 0 or more reports code 200 with the count. Any negative count, for
            // example -1, reports code -1 with no count.
            if (likeCount >= 0) {
                result.put("code", 200)
                result.put("count", likeCount)
            } else {
                result.put("code", -1)
            }
            mPresenter.invokeCallback(result, PostJSBridge.CALLBACK_LIKE)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The rating prompt counter moves only while it is below 5. Trace: stored values 0 to 3
        // are bumped silently to 1 to 4; a stored 4 shows the rating dialog and writes 5; from 5
        // on neither branch matches. The dialog therefore appears at most once for a given stored
        // counter.
        if (userLocked) {
            val value = PreferencesHelper.getInstance().getInt(PrefKeys.RATE_PROMPT_COUNT, 0)
            when {
                value == 4 -> {
                    CustomVerticalDialog.Builder()
                            .setCancelable2(false)
                            .setTitle(getString(R.string.new_version_like))
                            .setMessage(getString(R.string.new_version_satisfaction_content))
                            .setIconResource(R.drawable.like_img)
                            .setBottomButton(getString(R.string.new_version_dislike_feedback), View.OnClickListener {
                                // The bottom button logs its event and opens the feedback screen.
                                Tracker.build("app_e_rate_me_go_roast", "app_p_forum_detail").send()
                                FeedbackActivity.start(this@CommentDetailActivity)
                            })
                            .setCloseListener(RateNoListener.INSTANCE)
                            .setTopButton(getString(R.string.new_version_like_to_rate), View.OnClickListener {
                                Tracker.build("app_e_rate_me_go_rate", "app_p_forum_detail").send()

                                // Starting the market: URI throws when no app can handle it, and
                                // the catch turns that into a toast.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse("market://details?id=cn.sylatec.idxyer")
                                    startActivity(intent)
                                } catch (ex: Exception) {
                                    ToastUtils.show(this@CommentDetailActivity, R.string.no_app_store)
                                }
                            })
                            .show(supportFragmentManager)

                    // Logged when the dialog is shown, separately from the per-button events.
                    Tracker.build("app_e_rate_me", "app_p_forum_detail").send()


                    PreferencesHelper.getInstance().putInt(PrefKeys.RATE_PROMPT_COUNT, value + 1)
                }
                // Counts 0 to 3 and every negative stored value are bumped by one with no dialog.
                value < 5 -> PreferencesHelper.getInstance().putInt(PrefKeys.RATE_PROMPT_COUNT, value + 1)
            }

        }
    }

    /**
     * Types 1 and 3 go through router paths, and type 2 opens the active-user screen for id. Any
     * other type is ignored, and id is used only for type 2.
     */
    override fun onNativeJump(type: Int, id: Int) {
        if (type == 1) {
            //信誉等级详情
            Router.getInstance().build(this, "nativejump/myGrade").navigate()
        } else if (type == 2) {
            //活跃用户详情
            ActiveUserActivity.start(this, id)
        } else if (type == 3) {
            //达人权益
            if (UserManager.getInstance().isTalent()) {
                // Talents get their own page; everyone else gets the rights description screen.
                Router.getInstance().build(this, "nativejump/myTalent").navigate()
            } else {
                TalentRightsActivity.start(this)
            }
        }
    }

    /**
     * from selects the message and the tracking. 0 and 1 log a popup event for different pages,
     * with 1 also adding a type extra. 2 swaps in the follow-user message and logs nothing. Any
     * other value keeps the reply message and logs nothing.
     */
    override fun showNotifyPermission(from: Int) {
        var tip = getString(R.string.open_notify_permission_when_post_reply)
        if (from == 0) {
            Tracker.build("app_e_notify_popup", "app_p_reply_post").send()
        } else if (from == 1) {
            val reportParams = HashMap<String, String>()
            reportParams["type"] = from.toString()

            Tracker.build("app_e_notify_popup", "app_p_forum_detail").extras(reportParams).send()
        } else if (from == 2) {
            tip = getString(R.string.open_notify_permission_when_follow_user)
        }
        // The show time is stored before the dialog appears, whatever button is chosen afterwards.
        PreferencesHelper.getInstance().putLong(PrefKeys.NOTIFY_PERMISSION_TIME, System.currentTimeMillis())

        AlertDialog.Builder(this)
                .setTitle(R.string.open_notify_permission_title)
                .setMessage(tip)
                .setPositiveButton(R.string.open_notify_permission_confirm, { _, _ ->

                    //上报
                    if (from == 1) {
                        val reportParams = HashMap<String, String>()
                        reportParams["type"] = from.toString()
                        Tracker.build("app_e_notify_popup_on", "app_p_forum_detail").extras(reportParams).send()
                    } else if (from == 0) {
                        Tracker.build("app_e_notify_popup_on", "app_p_reply_post").send()
                    }

                    //开启通知
                    NotificationUtils.openNotificationSettings(this@CommentDetailActivity)
                })
                .setNegativeButton(R.string.cancel, NotifyPermissionCancelListener.INSTANCE)
                .show()

    }

    /**
     * Tells the page, through the delete callback, that the delete succeeded.
     */
    override fun deleteCommentAction() {
        try {
            val result = JSONObject()
            result.put("code", 200)
            result.put("action", "delete")
            mPresenter.invokeCallback(result, PostJSBridge.CALLBACK_DELETE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the publish screen to reply to topicId. When it returns RESULT_OK, request 10020 makes
     * onActivityResult reset the page with detachView and load the reply by its returned topicId.
     */
    override fun quoteTopic(topicId: Long, boardId: Int, rootId: Long) {
        val intent = Intent()
        intent.setClass(this, PublishActivity::class.java)
        intent.putExtra("key_type", 2)
        intent.putExtra("key_board_id", boardId)
        intent.putExtra("key_post_id", topicId)
        intent.putExtra("key_root_id", rootId)
        intent.putExtra("key_source", 12)
        startActivityForResult(intent, 10020)
    }

    /**
     * Hands the presenter's result to the page's discussion callback unchanged.
     */
    override fun showDiscussion(result: JSONObject?) {
        mPresenter?.invokeCallback(result, PostJSBridge.CALLBACK_DISCUSSION)
    }

    /**
     * Closes any open comment list, then sends the discussion to the page through
     * jsHooks.invoke("fetchTemporaryDiscussion", ...) as an object with code 200 and the
     * presenter's JSON for posts.
     */
    override fun showFetchedDiscussion(posts: PostInfo) {
        if (commentListDialog?.isAdded == true) {
            commentListDialog?.dismissAllowingStateLoss()
        }

        try {
            val result = JSONObject()
            result.put("code", 200)
            result.put("data", mPresenter.toJson(posts))
            val script = "javascript:window.jsHooks.invoke(\"fetchTemporaryDiscussion\"," + result.toString() + ");"
            evaluateScript(wv_comment_detail, script)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun showSubjectDetail(subjectId: Int) {
        SubjectDetailActivity.start(this, subjectId)

        // The event carries both the current post id and the subject id as extras.
        Tracker.build("app_e_click_spzone", "app_p_video_detail").objectId(subjectId.toString())
                .extras(mapOf("post_id" to mPresenter.postId.toString(), "spzone_id" to subjectId.toString()))
                .send()
    }

    override fun showEmptyList(post: MutableList<PostInfo>) {

    }

    override fun openBrowser(url: String?) {
        BrowserUtils.openUrl(this, url)
    }


    /**
     * Sets the presenter as reward listener, so the dialog reports its outcome straight to it.
     */
    override fun showRewardDialog(postId: Long) {
        val rewardDialog = RewardDialog.newInstance(postId)
        rewardDialog.setRewardListener(mPresenter)
        FragmentUtils.showDialog(this, rewardDialog, "RewardDialog")

        Tracker.build("app_e_forum_reward", "app_p_forum_detail").send()
    }

    /**
     * Logged-out users go to login with request 10026. Otherwise, when both postInfo and its post
     * exist, shows a bottom sheet of the menuRes string-array items. The sheet's title is the
     * author's nickname followed by a one-line preview of the body.
     */
    override fun showCommentMenu(postInfo: PostInfo?, menuRes: Int) {
        if (UserManager.getInstance().isLoggedOut()) {
            openLoginForResult(10026)
            return
        }
        if (postInfo != null) {
            val post = postInfo.post
            if (post != null) {
                val postId = post.postId
                val menuItems = resources.getStringArray(menuRes)
                // Builds the preview. The HTML is rendered to plain text, line breaks are removed,
                // and each U+FFFC object replacement character, which stands for an image, becomes
                // a bracketed text label. For example, "line one\nline two" followed by one image
                // becomes "line oneline two" plus the label.
                val plainBody = HtmlUtils.fromHtml(post.body).toString()
                val singleLine = Regex("(\\n)").replace(plainBody, "")
                // 图片占位符显示为文字
                val summary = Regex("(\uFFFC)").replace(singleLine, "[图片]")
                // The summary goes through fromHtml once more when the title is built.
                DUIBottomSheetListDialog.Builder()
                        .setTitle(postInfo.user.nickname + ":" + HtmlUtils.fromHtml(summary))
                        .setItems(menuItems, CommentMenuClickListener(menuItems, postId, this, menuRes, postInfo))
                        .show(supportFragmentManager)
            }
        }
    }

    /**
     * Fills a spinner from R.array.list_score. If the post has a non-zero scoreExchanged, that
     * value is preselected and shown as the current score; otherwise index 4, the fifth entry, is
     * selected. Nothing happens when postInfo or its post is null.
     */
    override fun showScoreDialog(postInfo: PostInfo?) {
        postInfo?.post?.let { post ->
            val addScoreView = LayoutInflater.from(this).inflate(R.layout.view_add_score, null)
            val scoreSpinner = addScoreView.findViewById<Spinner>(R.id.score_spinner)
            val adapter = ArrayAdapter<String>(this, R.layout.gag_spinner_item, resources.getStringArray(R.array.list_score))
            adapter.setDropDownViewResource(R.layout.search_spinner_drop_down_item)
            scoreSpinner.adapter = adapter

            val scoreTextView = addScoreView.findViewById<TextView>(R.id.current_score_tv)
            if (post.type != null && post.type.scoreExchanged != 0) {
                // getPosition matches by equal text, so the selection depends on the exchanged
                // score appearing in list_score in the same form as Int.toString.
                scoreSpinner.setSelection(adapter.getPosition(post.type.scoreExchanged.toString()))
                scoreTextView.visible()
                scoreTextView.showText(getString(R.string.moderator_current_score, post.type.scoreExchanged))
            } else {
                scoreSpinner.setSelection(4)
            }

            AlertDialog.Builder(this, R.style.AlertCustomDialogStyle)
                    .setTitle(getString(R.string.moderator_score_dialog))
                    .setView(addScoreView)
                    .setPositiveButton(R.string.ok, ScoreConfirmListener(post, scoreSpinner, this@CommentDetailActivity))
                    .setNegativeButton(R.string.cancel, ScoreCancelListener.INSTANCE)
                    .show()
        }
    }

    /**
     * Works like showScoreDialog, but the choices come from tempData and the preselection follows
     * rewardMoney. With rewardMoney 0 the spinner keeps its default first item and the
     * current-value label stays hidden.
     */
    override fun showDingdangDialog(tempData: Array<out String>?, postInfo: PostInfo?) {
        postInfo?.post?.let { post ->
            val addScoreView = LayoutInflater.from(this).inflate(R.layout.view_add_dingdang, null)
            val dingdangSpinner = addScoreView.findViewById<Spinner>(R.id.dingdang_spinner)

            val adapter = ArrayAdapter<String>(this, R.layout.gag_spinner_item, tempData)
            adapter.setDropDownViewResource(R.layout.search_spinner_drop_down_item)
            dingdangSpinner.adapter = adapter
            val dingdangTextView = addScoreView.findViewById<TextView>(R.id.current_dingdang_tv)
            if (post.rewardMoney != 0) {
                dingdangSpinner.setSelection(adapter.getPosition(post.rewardMoney.toString()))
                dingdangTextView.visible()
                dingdangTextView.showText(getString(R.string.moderator_current_dingdang, post.rewardMoney))
            }

            AlertDialog.Builder(this, R.style.AlertCustomDialogStyle)
                    .setTitle(getString(R.string.ding_dang))
                    .setView(addScoreView)
                    .setPositiveButton(R.string.ok, DingdangConfirmListener(post, dingdangSpinner, this@CommentDetailActivity, tempData))
                    .setNegativeButton(R.string.cancel, DingdangCancelListener.INSTANCE)
                    .show()
        }
    }

    /**
     * The positive button sends a logged-out user to login and anyone else to the user-grade
     * screen. The negative button has no listener.
     */
    override fun showMoneyUpgradeDialog() {
        CustomDialog.Builder()
                .setTitle(getString(R.string.text_friendly_reminder))
                .setImage(R.drawable.popup_upgrade)
                .setSubtitle(getString(R.string.text_current_lv, UserManager.getInstance().getUserLevel().toString()))
                .setContent(getString(R.string.text_download_attachment_error))
                .setNegativeButton(getString(R.string.text_upgrade_lv_later), null)
                .setPositiveButton(getString(R.string.text_upgrade_lv), View.OnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) openLogin()
                    else startActivity(Intent(this, UserGradeActivity::class.java))
                })
                .show(supportFragmentManager)
    }

    /**
     * result is inlined as JSON text into a direct doScore call.
     */
    override fun showScore(result: JSONObject?) {
        val script = "javascript:window.jsHooks.doScore($result);"
        evaluateScript(wv_comment_detail, script)
    }

    /**
     * Stores the id first, then shows the cached sheet. Picking a reason logs the event and asks
     * the presenter to report reportPostId with the chosen reason text.
     */
    override fun showReportDialog(replyId: Long) {
        reportPostId = replyId
        if (reportDialog == null) {
            val reportReason = resources.getStringArray(R.array.report_reason)
            reportDialog = DUIBottomSheetListDialog.Builder()
                    .setItems(reportReason, DialogInterface.OnClickListener { _, position ->
                        Tracker.build("app_e_forum_detail_report_confirm", "app_p_forum_detail").send()
                        mPresenter.reportPost(reportPostId, reportReason[position])
                    })
                    .build()
        }
        // Runs on every call, so the same dialog instance is shown again for each report.
        reportDialog?.showDialog(supportFragmentManager)
    }

    override fun showSpecialSubscribeTips(isSubscribe: Boolean) {
        if (isSubscribe) ToastUtils.showTip(this, R.string.subscribe_special_success_tips)
        else {
            ToastUtils.showTip(this, R.string.unsubscribe_special_success_tips)
        }
    }

    override fun onPostOperated(type: Int, postId: Long) {
    }

    override fun showOperateResult(code: Int, message: String?) {
    }

    override fun updatePostState(postId: Long, state: Int) {
    }

    override fun showHcpInfo(hcpInfo: HcpInfo?, message: String?) {
    }

    override fun showMessageDialog(title: String?, message: String?) {
    }

    override fun showOperateError(code: Int, message: String?) {
    }

    override fun onPostDeleted(postId: Long) {
    }

    override fun onPostEdited(postId: Long) {
    }

    override fun updateCommentCount(count: Int) {
    }

    override fun showTipMessage(message: String?) {
    }

    /**
     * Extras set postId and isReplyPost before initViews reads them, and the bridges exist before
     * the presenter is initialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_detail)
        readIntentExtras()
        initViews()
        mPresenter.init(mPresenter.postId, 0L, 0L)
    }

    private fun initViews() {
        // Hides the base activity's toolbar and divider; back is handled by post_detail_top_back.
        getToolbar()?.gone()
        getRootDivider()?.gone()
        if (isReplyPost) {
            tv_goto_root_post.visible()
        } else {
            tv_goto_root_post.gone()
        }
        post_detail_top_back.setOnClickListener {
            onBackPressed()
        }
        tv_goto_root_post.setOnClickListener {
            // Opens the full post for the same postId this screen was started with.
            PostDetailActivity.launch(this, mPresenter.postId)
        }
        // The reply button does nothing until the presenter has the post. Checks run in order: a
        // locked post gets a toast, a logged-out user goes to login, a user with a non-zero level
        // or verification gets the quote dialog, and anyone else gets the audit-failure dialog,
        // which can reopen physician verification. The tracking event is sent in every one of
        // these cases.
        tv_comment_post.setOnClickListener {
            mPresenter.getPostInfo()?.post?.let { post ->
                if (mPresenter.isLocked) {
                    ToastUtils.show(applicationContext, getString(R.string.moderator_post_locked_not_reply))
                } else if (UserManager.getInstance().isLoggedOut()) {
                    openLoginForResult(10026)
                } else if (UserManager.getInstance().getUserLevel() != 0f || UserManager.getInstance().isVerified()) {
                    showQuoteDialog(post.postId)
                } else {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.audit_failure)
                            .setMessage(R.string.reply_failure_tip)
                            .setPositiveButton(R.string.fill_in_again, { _: DialogInterface, _: Int ->
                                PhysicianAuth.start(this, UrlConfig.identifyUrl() + "&apppos=14", 1)
                            })
                            .setNegativeButton(R.string.cancel, NoopReplyCancelListener.INSTANCE)
                            .show()
                }

                Tracker.build("app_e_reply_discuss", "app_p_discuss_detail").objectId(post.postId.toString()).send()
            }
        }
        //设置webview
        wv_comment_detail.settings.javaScriptEnabled = true
        // JavaScript, enabled above, is required for both the bridge and the jsHooks scripts.
        wv_comment_detail.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        wv_comment_detail.settings.defaultTextEncodingName = "UTF-8"
        wv_comment_detail.settings.allowContentAccess = true
        wv_comment_detail.settings.loadWithOverviewMode = true
        wv_comment_detail.settings.useWideViewPort = true
        val userAgent = wv_comment_detail.settings.userAgentString
        // Appends the device suffix to the stock user agent instead of replacing it.
        wv_comment_detail.settings.userAgentString = userAgent + DeviceUtils.getUserAgentSuffix(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets an https page load some http content
            // that the default mode would block.
            wv_comment_detail.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        wv_comment_detail.webViewClient = PostWebViewClient()

        //设置js交互
        jsBridge = PostJSBridge(this, mPresenter)
        // The bridge name is the same as the one the comment-list bridges use in onWebViewReady,
        // but each WebView gets its own client instance.
        client = JSBridgeClient("DXYJSBridge")
        JsBridge(wv_comment_detail, client, jsBridge).install()


        //加载页面
        wv_comment_detail.loadUrl(CodePushManager.getBundleUrl("discussdetail.html"))
        // Shows the shadow under the top bar only while the page is scrolled away from the top.
        wv_comment_detail.setOnScrollChangeListener(object : ObservableWebView.OnScrollChangeListener {
            override fun onScrollChanged(webView: WebView, l: Int, t: Int, oldl: Int, oldt: Int) {
                if (webView.scrollY == 0) iv_post_detail_shadow?.gone() else iv_post_detail_shadow?.visible()
            }
        })
    }

    /**
     * Missing extras give postId 0 and isReplyPost false.
     */
    private fun readIntentExtras() {
        mPresenter.postId = intent.getLongExtra("postId", 0L)
        isReplyPost = intent.getBooleanExtra("isReplyPost", false)
    }

    /**
     * Only RESULT_OK results are handled. 10013 passes the published topic to releaseResult.
     * 10020, started by quoteTopic, resets the page and loads the reply. 10026, the login request
     * used on this screen, and 10012 refresh. 10027 refreshes user info, then the post.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10013) {
                // With no data Intent these three become null and are passed on as is.
                val topicId = data?.getLongExtra("topicId", 0L)
                val replyNewTopicParentId = data?.getLongExtra("parentPostId", 0L)
                val postBody = data?.getStringExtra("postBody")
                mPresenter.releaseResult(topicId, replyNewTopicParentId, postBody)
            } else if (requestCode == 10020) {
                detachView()
                // A missing result falls back to topic id 0.
                val topicId = data?.getLongExtra("topicId", 0L) ?: 0L
                mPresenter.loadReply(topicId)
            } else if (requestCode == 10026) {
                mPresenter.refresh()
            } else if (requestCode == 10012) {
                mPresenter.refresh()
            } else if (requestCode == 10027) {
                mPresenter.refreshUserInfo()
                mPresenter.refresh()
            }
        }
    }

    /**
     * Each ready comment-list WebView gets its own CommentListJSBridge bound to position. The
     * client created here is not kept, so detachView's client.clear() only reaches the main page
     * client.
     */
    override fun onWebViewReady(webView: WebView, position: Int, dialog: CommentListDialog) {
        this.commentListDialog = dialog
        //初始化js交互
        val jsBridge = CommentListJSBridge(this, mPresenter, position)
        val client = JSBridgeClient("DXYJSBridge")
        JsBridge(webView, client, jsBridge).install()
    }

    /**
     * Sends the result to the page's loading callback.
     */
    override fun hideLoadingView(result: JSONObject?) {
        mPresenter?.invokeCallback(result, PostJSBridge.CALLBACK_LOADING)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the ?. skips the call when the view
        // lookup yields null.
        wv_comment_detail?.destroy()
        super.onDestroy()
    }

    /**
     * Picks the action by the tapped item's text, so the labels in the menu string array must
     * equal these literals exactly. An item with any other text does nothing.
     */
    private class CommentMenuClickListener internal constructor(private val items: Array<String>, private val postId: Long, private val activity: CommentDetailActivity, private val menuRes: Int, private val postInfo: PostInfo) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            when (items[which]) {
                "回复" -> {
                    activity.showQuoteDialog(postId)
                    Tracker.build("app_e_forum_reply_comment", "app_p_video_detail").objectId(postId.toString()).send()
                }
                "打赏" -> activity.rewardComment(postId)
                "编辑" -> activity.editTopic(postId)
                "举报" -> activity.showReportDialog(postId)
                "删除" -> activity.mPresenter.deletePost(postId)
                "管理" -> {
                    Tracker.build("app_e_forum_more_operations", "app_p_forum_detail").send()
                    // Opens the more-operations dialog for this id with the presenter attached.
                    val operatingDialog = DetailMoreOperatingDialog.newInstance(postId, 18)
                    operatingDialog.setPresenter(activity.mPresenter)
                    FragmentUtils.showDialog(activity.supportFragmentManager, operatingDialog, "DetailMoreOperatorDialog")
                }
            }
        }
    }

    /**
     * Scoring is refused with a toast when the post already has reward money. Otherwise the
     * selected text is parsed with toInt, so every list_score entry must be a plain integer.
     */
    private class ScoreConfirmListener internal constructor(private val post: Post, private val spinner: Spinner, private val activity: CommentDetailActivity) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            if (post.rewardMoney != 0) {
                ToastUtils.show(activity, R.string.moderator_dingdang_score_fail)
            } else {
                val score = spinner.selectedItem.toString().toInt()
                activity.mPresenter.addScore(post.postId, score)
            }
        }
    }

    /**
     * A shared no-op listener for the score dialog's cancel button; AlertDialog closes itself when
     * the button is tapped.
     */
    private class ScoreCancelListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
        }

        companion object {

            internal val INSTANCE = ScoreCancelListener()
        }
    }

    /**
     * Reward money is given only when the post has no reward money, a non-null type and no
     * exchanged score. Every other case shows the same refusal toast as scoring. Scoring and
     * reward money therefore exclude each other, whichever came first.
     */
    private class DingdangConfirmListener internal constructor(private val post: Post, private val spinner: Spinner, private val activity: CommentDetailActivity, private val items: Array<out String>?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            val type = post.type
            if (post.rewardMoney == 0 && type != null && type.scoreExchanged == 0) {
                // The choice comes from tempData, so those entries must parse as integers.
                val dingdang = spinner.selectedItem.toString().toInt()
                activity.mPresenter.rewardDingdang(post.postId, dingdang)
            } else {
                ToastUtils.show(activity, R.string.moderator_dingdang_score_fail)
            }
        }
    }

    private class DingdangCancelListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
        }

        companion object {

            internal val INSTANCE = DingdangCancelListener()
        }
    }

    /**
     * The close listener for the rating dialog; it only logs the decline event.
     */
    private class RateNoListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Tracker.build("app_e_rate_me_no", "app_p_forum_detail").send()
        }

        companion object {
            internal val INSTANCE = RateNoListener()
        }
    }

    //移除通知dialog点击取消监听器
    private class NotifyPermissionCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

        companion object {
            val INSTANCE = NotifyPermissionCancelListener()
        }
    }

    //回复提示dialog点击取消监听器
    private class NoopReplyCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

        companion object {
            val INSTANCE = NoopReplyCancelListener()
        }
    }

    /**
     * Looks the post up by id through the presenter. For a found post it strips the quote block
     * from the body and opens the quote-reply dialog. The tracking event is sent even when no post
     * is found.
     */
    private fun showQuoteDialog(postId: Long) {
        val postInfo = mPresenter?.findPost(postId)
        if (postInfo != null) {
            postInfo.post?.let { post ->
                val body = post.body
                        .replace("<div class=\"quote\"><blockquote>.*</blockquote></div>".toRegex(), "")
                val commentDialog = PostCommentDialog.newQuoteInstance(postId, postInfo.user.nickname, body, post.postId, post.rootId)
                // The as cast requires the presenter to be a PostDetailPresenter and throws
                // ClassCastException otherwise.
                commentDialog.setPresenter(mPresenter as PostDetailPresenter<BaseMvpView>)
                FragmentUtils.showDialog(this, commentDialog, "PostCommentDialog")
            }
        }

        Tracker.build("app_e_forum_quote_topic", "app_p_forum_detail").send()
    }

    /**
     * A comment already rewarded gets a toast instead of a second reward dialog. The event is
     * logged whether or not the post is found.
     */
    private fun rewardComment(postId: Long) {
        val postInfo = mPresenter?.findPost(postId)
        postInfo?.post?.let { post ->
            if (post.rewardStatus) {
                //已打赏
                ToastUtils.show(this, R.string.can_not_repeat_reward)
            } else {
                val rewardDialog = RewardDialog.newInstance(postId)
                rewardDialog.setRewardListener(mPresenter)
                FragmentUtils.showDialog(this, rewardDialog, "RewardDialog")
            }
        }

        Tracker.build("app_e_forum_comment_reward", "app_p_forum_detail").send()
    }

    private fun editTopic(topicId: Long) {
        // The edit flow itself is left to the presenter; this only starts it and logs the event.
        mPresenter.editPost(topicId)
        Tracker.build("app_e_forum_edit_topic_bottom", "app_p_forum_detail").send()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, postId: Long, isReplyPost: Boolean) {
            // Fills in the two extras that readIntentExtras reads back.
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("postId", postId)
            intent.putExtra("isReplyPost", isReplyPost)
            context.startActivity(intent)
        }

        //带startFlags的打开界面
        fun startWithFlags(context: Context, postId: Long, isReplyPost: Boolean,
                           startFlags: Int) {
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("postId", postId)
            intent.putExtra("isReplyPost", isReplyPost)
            // The caller's flags are added to the intent's existing flags.
            intent.addFlags(startFlags)
            context.startActivity(intent)
        }
    }
}
