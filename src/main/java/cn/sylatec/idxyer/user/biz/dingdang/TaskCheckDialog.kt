/*
 * Shows a day's check-in result as a full-screen dialog. It fills in a reward title, a calendar
 * card, a QR code, one bottom card picked by tip type, and share and close buttons. The data comes
 * from a UserSignInResponse stored in the arguments under "sign_result" by createWithResponse;
 * with no such argument, today's sign record is fetched and bound by bindSignRecord, which fills
 * the same views in nearly the same way. Sharing captures two parts of the view on the main
 * thread, merges and saves them on an io thread, then opens a ShareDialog whose success claims a
 * share reward.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import storage.AppDirectories
import app.data.repository.UserManager
import app.error.ApiError
import app.image.BitmapMerger
import app.image.NumberFormatter
import app.subscriber.ErrorSubscriber
import app.util.gone
import app.util.loadLabelRound
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.ImageFileUtils
import app.util2.ScreenUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import app.util2.UrlJumper
import analytics.PageEvent
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareType
import cn.sylatec.core.widget.QRcodeView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.model.TaskResultBean
import cn.sylatec.idxyer.model.UserSignInResponse
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.user.data.model.TodaySignRecord
import cn.sylatec.library.share.Platform
import config.UrlConfig
import java.io.File
import java.io.IOException
import router.Router
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The dialog has no fields, so all state lives in its arguments and its view hierarchy, and each
 * binding reads views through requireView.
 */
class TaskCheckDialog : DialogFragment() {

    /**
     * The two factories decide which data path onViewCreated takes: with or without the
     * "sign_result" argument.
     */
    companion object Factory {
        /**
         * With no arguments, onViewCreated falls back to loadTodaySignRecord and the content
         * appears only after the network answer.
         */
        fun create(): TaskCheckDialog {
            return TaskCheckDialog()
        }

        /**
         * The response is stored as a Serializable under "sign_result", the same key onViewCreated
         * reads, so it survives the fragment being re-created from its arguments.
         */
        fun createWithResponse(response: UserSignInResponse): TaskCheckDialog {
            val dialog = TaskCheckDialog()
            val argument = Bundle()
            argument.putSerializable("sign_result", response)
            dialog.arguments = argument
            return dialog
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the Dialog is built in onCreateDialog, which is why it is
        // called here and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    /**
     * The dialog's content view; only between onCreateView and onDestroyView.
     */
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view yet")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the parent passed here is null, the layout_* attributes on the layout's root are
        // not applied.
        return inflater.inflate(R.layout.dialog_task_check, null)
    }

    /**
     * All binding happens here because requireView only works once onCreateView has returned a
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val result = bundle.getSerializable("sign_result")
            if (result != null) {
                // The cast assumes the value under "sign_result" was put there by
                // createWithResponse; any other Serializable under that key would throw
                // ClassCastException.
                val top = result as UserSignInResponse
                // A null tipType becomes "" first, which convertTipType maps to ""; the result is
                // only used as the "type" field of the share and close events.
                val tipType = convertTipType(top.tipType ?: "")
                val tipTile = top.tipTitleId ?: ""
                // The reward title depends on the streak: day 3 and day 7 get fixed strings, and
                // any other count formats signDays and emoney into the general string, for example
                // 5 days with 10 emoney.
                when (top.signDays) {
                    3 ->
                        requireView().findViewById<TextView>(R.id.today_reward_title_tv).text =
                                getString(R.string.sign_award_get_coupon)

                    7 ->
                        requireView().findViewById<TextView>(R.id.today_reward_title_tv).text =
                                getString(R.string.sign_award_get_drugs)

                    else ->
                        requireView().findViewById<TextView>(R.id.today_reward_title_tv).text =
                                getString(R.string.sign_award_get_ding_dang, top.signDays, top.emoney)
                }
                requireView().findViewById<TextView>(R.id.today_comment_tv).setTextOrEmpty(top.cardName)
                // The date is built as the day in bold at 22dp, then "/", the month and the month
                // suffix, so day "12" and month "5" show as a large "12" followed by "/5月".
                SpanBuilder.create(top.calendarDay).size(DensityUtils.dp2px(activity, 22f)).bold().append("/").append(top.calendarMonth).append("月").into(requireView().findViewById<TextView>(R.id.today_calender_date_tv))

                requireView().findViewById<TextView>(R.id.today_rumour_part_one_tv).text = top.calendarTitle
                requireView().findViewById<TextView>(R.id.today_rumour_part_two_tv).text = top.calendarHead
                requireView().findViewById<TextView>(R.id.today_rumour_part_three_tv).text = top.calendarHeadOther
                requireView().findViewById<TextView>(R.id.today_rumour_desc_tv).text = top.calendarContent
                // The QR code is set inside post so it runs after layout, when the view has been
                // measured. Tip types 1 and 2 encode the topic URL, type 5 encodes the external
                // URL or hides the QR block when there is none, and every other type encodes a
                // fixed task-center link.
                if (top.tipType == "1" || top.tipType == "2") {
                    requireView().findViewById<QRcodeView>(R.id.share_qr_view)?.post {
                        // The lambda looks the view up again through the nullable view property,
                        // so a dialog torn down before the posted runnable runs just skips the
                        // update.
                        this@TaskCheckDialog.view?.findViewById<QRcodeView>(R.id.share_qr_view)?.setUrlString(UrlConfig.topicUrl(top.tipTitleId))
                    }
                } else if (top.tipType == "5") {
                    requireView().findViewById<QRcodeView>(R.id.share_qr_view)?.post {
                        if (top.externalUrl.isNotEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.share_qr_cl).visibility = View.VISIBLE
                            this@TaskCheckDialog.view?.findViewById<QRcodeView>(R.id.share_qr_view)?.setUrlString(top.externalUrl)
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.share_qr_cl).visibility = View.GONE
                        }
                    }
                } else {
                    requireView().findViewById<QRcodeView>(R.id.share_qr_view)?.post {
                        this@TaskCheckDialog.view?.findViewById<QRcodeView>(R.id.share_qr_view)?.setUrlString("http://app.example/app.htm?_scheme=example-app://nativejump/taskcenter")
                    }
                }
                // Only one bottom ViewStub is inflated, chosen by tip type; any type other than 1
                // to 5 leaves the bottom area empty. Each stub can be inflated only once, so this
                // block may run at most once per view.
                when (top.tipType) {
                    "1" -> {
                        requireView().findViewById<ViewStub>(R.id.today_bottom_post_stub).inflate()
                        SpanBuilder.create(" ").image(R.drawable.hot_topic).append(
                                "  " + top.tipTitle).into(requireView().findViewById<TextView>(R.id.bottom_post_title_tv))
                        // Post cards (type 1) use the had_read_post string resource, while the
                        // video and external cards build their view-count label inline.
                        requireView().findViewById<TextView>(R.id.bottom_post_view_tv).text = getString(R.string.had_read_post, NumberFormatter.formatCompact(top.viewNum))
                        requireView().findViewById<ConstraintLayout>(R.id.bottom_post_view_card).setOnClickListener {
                            // tipTitleId is parsed as a Long, so this card expects a numeric post
                            // id.
                            PostDetailActivity.launch(activity, top.tipTitleId.toLong())
                            PageEvent.newBuilder("app_e_checkin_goto_post", "app_p_usercenter_dd")
                                    .postId(top.tipTitleId)
                                    .send()
                        }
                    }

                    "2" -> {
                        requireView().findViewById<ViewStub>(R.id.today_bottom_video_stub).inflate()
                        requireView().findViewById<ImageView>(R.id.bottom_video_iv).loadLabelRound(top.videoUrl, true)
                        SpanBuilder.create(" ").image(R.drawable.hot_topic).append(
                                "  " + top.tipTitle).into(requireView().findViewById<TextView>(R.id.bottom_video_title_tv))
                        requireView().findViewById<TextView>(R.id.bottom_video_view_tv).text = "${NumberFormatter.formatCompact(top.viewNum)} 人看过"
                        requireView().findViewById<ConstraintLayout>(R.id.bottom_video_view_card).setOnClickListener {
                            PostDetailActivity.launch(activity, top.tipTitleId.toLong())
                            PageEvent.newBuilder("app_e_checkin_goto_post", "app_p_usercenter_dd")
                                    .postId(top.tipTitleId)
                                    .send()
                        }
                    }

                    "3" -> {
                        requireView().findViewById<ViewStub>(R.id.today_bottom_coupon_stub).inflate()
                        // Only this path fills the coupon amount, type and period; bindSignRecord
                        // sets just the coupon name.
                        requireView().findViewById<TextView>(R.id.coupon_count_tv).text = top.volumeValue
                        requireView().findViewById<TextView>(R.id.coupon_type_tv).text = top.volumeType
                        requireView().findViewById<TextView>(R.id.coupon_name_tv).text = top.tipTitle
                        requireView().findViewById<TextView>(R.id.coupon_period_tv).text = top.volumePeriod
                        requireView().findViewById<ConstraintLayout>(R.id.sign_in_coupon_card).setOnClickListener {
                            Router.getInstance().build(activity,
                                    "nativejump/userCoupon").navigate()
                        }
                    }

                    "4" -> {
                        requireView().findViewById<ViewStub>(R.id.today_bottom_drugs_stub).inflate()
                        requireView().findViewById<ConstraintLayout>(R.id.sign_in_drugs_card).setOnClickListener {
                            InfoActivity.start(activity, "https://app.example/drugs.htm", "", true)
                        }
                    }
                    "5" -> {
                        // Type 5 reuses the post card layout, but a tap opens the external URL and
                        // does nothing when that URL is empty.
                        requireView().findViewById<ViewStub>(R.id.today_bottom_post_stub).inflate()
                        SpanBuilder.create(" ").image(R.drawable.hot_topic).append(
                                "  " + top.tipTitle).into(requireView().findViewById<TextView>(R.id.bottom_post_title_tv))
                        requireView().findViewById<TextView>(R.id.bottom_post_view_tv).text = "${NumberFormatter.formatCompact(top.viewNum)} 人看过"
                        requireView().findViewById<ConstraintLayout>(R.id.bottom_post_view_card).setOnClickListener {
                            if (!TextUtils.isEmpty(top.externalUrl)) {
                                UrlJumper.open(activity, top.externalUrl)
                            }
                        }
                    }
                }
                // The share button passes the raw tipTitleId as the post id and the converted tip
                // type as the share type. Both values are carried on to the channel event once the
                // user picks a platform.
                requireView().findViewById<ImageView>(R.id.share_iv).setOnClickListener {
                    shareSignInImage(top.tipTitleId, tipType)
                    PageEvent.newBuilder("app_e_checkin_share", "app_p_usercenter_dd")
                            .params(mapOf("postid" to tipTile,
                                    "type" to tipType))
                            .send()
                }
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state, where a plain dismiss would throw.
                requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener {
                    this@TaskCheckDialog.dismissAllowingStateLoss()
                    PageEvent.newBuilder("app_e_checkin_goto_no", "app_p_usercenter_dd")
                            .params(mapOf("postid" to tipTile,
                                    "type" to tipType))
                            .send()
                }
            } else {
                // When arguments exist but hold no result, the dialog loads today's record from
                // the network, the same as when there are no arguments at all.
                loadTodaySignRecord()
            }
        } else {
            loadTodaySignRecord()
        }
        // A tap on the root closes the dialog. Child views that have their own click listeners
        // take their taps first, so only taps outside them reach this.
        view.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // The QR view's bitmap is released before the fragment is destroyed, but only while a view
        // is still attached.
        view?.findViewById<QRcodeView>(R.id.share_qr_view)?.recycleBitmap()
        super.onDestroy()
    }

    // Maps a tip type to the type reported with the check-in events.
    private fun convertTipType(tipType: String?): String {
        // For example "2" gives "1", "4" gives "3", and "5" or any unlisted type gives "".
        when (tipType) {
            "1", "2" -> return "1"
            "3" -> return "2"
            "4" -> return "3"
            else -> return ""
        }
    }

    /**
     * Builds the share image from two screenshots taken in order on the main thread. The card is
     * first given a plain white background with the guide line hidden and captured, then both are
     * restored. Next the share strip is made visible, captured, and set back to INVISIBLE. Only
     * the merge and the file write run off the main thread.
     */
    private fun shareSignInImage(postId: String?, shareType: String) {
        // context!! throws if the fragment is detached. This is only reached from the share
        // button's click handler, while the view is shown.
        requireView().findViewById<ConstraintLayout>(R.id.today_signin_card_cl).background = ContextCompat.getDrawable(context!!, R.color.color_ffffff)
        requireView().findViewById<View>(R.id.bottom_guide_line).visibility = View.GONE
        val firstImage = ScreenUtils.takeViewScreenShot(requireView().findViewById<ConstraintLayout>(R.id.today_signin_card_cl))
        requireView().findViewById<View>(R.id.bottom_guide_line).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.today_signin_card_cl).background = ContextCompat.getDrawable(context!!, R.drawable.bg_ffffff_corners_eight)
        requireView().findViewById<LinearLayout>(R.id.today_share_ll).visibility = View.VISIBLE
        val secondImage = ScreenUtils.takeViewScreenShot(requireView().findViewById<LinearLayout>(R.id.today_share_ll))
        // INVISIBLE rather than GONE keeps the strip's space in the layout, so the card does not
        // shift after the capture.
        requireView().findViewById<LinearLayout>(R.id.today_share_ll).visibility = View.INVISIBLE
        Observable.create<String> { subscriber ->
            try {
                // The card capture goes on top and the share strip below it in a single bitmap.
                val bitmap = BitmapMerger.mergeVertically(firstImage, secondImage, false)
                // The file name is the current time in milliseconds written in hexadecimal, so a
                // time of 255 ms would give "ff.jpg" in the share directory.
                val filePath = AppDirectories.getShareDir() + File.separator + System.currentTimeMillis().toString(16) + ".jpg"
                val length = ImageFileUtils.saveBitmap(bitmap, filePath)
                // A saved length of zero or less counts as a failed write and is reported as an
                // IOException.
                if (length > 0) {
                    subscriber?.onNext(filePath)
                } else {
                    subscriber.onError(IOException("IOException occurred when save upload file"))
                }
                subscriber?.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ shareImage(it, postId, shareType) }, {
            ToastUtils2.showShort(activity, "分享失败")
        })
    }

    /**
     * it is the path of the saved JPEG. The ShareInfoBean gets empty text fields and only an image
     * path, matching ShareType.IMAGE.
     */
    private fun shareImage(it: String, postId: String?, shareType: String) {
        val shareInfoBean = ShareInfoBean("", "", "")
        shareInfoBean.imageFilePath = it
        val shareDialog = ShareDialog.Builder(shareInfoBean)
                .setShareType(ShareType.IMAGE)
                .setListener(object : ShareDialog.OnShareListener {
                    override fun onShareSuccess(shareType: Platform) {
                        // A successful share claims the reward for a fixed task code through
                        // claimShareReward.
                        claimShareReward("19")
                    }

                    override fun onShareResult(result: Int, reason: Platform?) {
                        // Each platform maps to a channel number from 1 to 5 for the analytics
                        // event, and a null or unlisted platform maps to 0.
                        val shareChannel = when (reason) {
                            Platform.WECHAT -> 1
                            Platform.WECHATMOMENT -> 2
                            Platform.SINAWEIBO -> 3
                            Platform.QQ -> 4
                            Platform.QZONE -> 5
                            else -> 0
                        }
                        PageEvent.newBuilder("app_e_checkin_share_channel", "app_p_usercenter_dd")
                                .params(mapOf("postid" to (postId ?: ""), "type" to shareType, "channel" to shareChannel))
                                .send()
                    }
                }).build()
        // The dialog is shown through FragmentUtils.showDialogSafely on this fragment's
        // fragmentManager under the "signin" tag.
        FragmentUtils.showDialogSafely(fragmentManager, shareDialog, "signin")
    }

    /**
     * The request result is handled on the main thread so that onNext can touch views.
     */
    private fun claimShareReward(taskCode: String) {
        UserManager.getInstance().getTaskResult(taskCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<TaskResultBean>() {
                    // Every ApiError is answered with true and nothing else happens, so a failed
                    // claim leaves the reward tag and the screen unchanged.
                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return true
                    }

                    override fun onNext(bean: TaskResultBean) {
                        // The view is read through the nullable property, so a dialog closed
                        // before the answer arrives skips hiding the tag. The toast is likewise
                        // shown only while an activity is attached.
                        view?.findViewById<TextView>(R.id.share_reward_tag)?.gone()
                        activity?.let {
                            ToastUtils2.showShort(it, "已经获取分享奖励")
                        }
                    }
                })
    }

    /**
     * This is the fallback data path when no sign result was passed in. The answer is delivered on
     * the main thread and bound through bindSignRecord.
     */
    private fun loadTodaySignRecord() {
        UserManager.getInstance().getTodaySignRecord()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<TodaySignRecord>() {
                    override fun shouldInterceptError(error: ApiError): Boolean {
                        // On any ApiError, a failure toast is shown if an activity is attached,
                        // and true is returned.
                        activity?.let {
                            ToastUtils2.showShort(it, "获取签到结果失败")
                        }
                        return true
                    }

                    override fun onNext(bean: TodaySignRecord?) {
                        // Binding stops once the fragment is no longer added, since bindSignRecord
                        // reaches views through requireView, which throws when there is no view.
                        if (!isAdded) {
                            return
                        }
                        // A null record binds nothing and leaves the layout's default content in
                        // place.
                        bean?.apply {
                            bindSignRecord(this)
                        }
                    }

                })
    }

    /**
     * Binds a TodaySignRecord in the same way onViewCreated binds a UserSignInResponse, but the
     * calendar and tip data come from the nullable calendarInfo and tipInfo. A missing part leaves
     * its views as they are. It needs a live view, and since it inflates a ViewStub it can run at
     * most once per view.
     */
    fun bindSignRecord(response: TodaySignRecord) {
        when (response.signDays) {
            3 -> requireView().findViewById<TextView>(R.id.today_reward_title_tv).text =
                    getString(R.string.sign_award_get_coupon)
            7 -> requireView().findViewById<TextView>(R.id.today_reward_title_tv).text =
                    getString(R.string.sign_award_get_drugs)
            else -> requireView().findViewById<TextView>(R.id.today_reward_title_tv).text =
                    getString(R.string.sign_award_get_ding_dang, response.signDays, response.emoney)
        }
        // With shareFlag true, the share reward tag is hidden; otherwise it is shown.
        // claimShareReward hides the same tag after a successful claim.
        if (response.shareFlag) {
            requireView().findViewById<TextView>(R.id.share_reward_tag).gone()
        } else {
            requireView().findViewById<TextView>(R.id.share_reward_tag).visible()
        }
        response.calendarInfo?.let {
            val cardName = it.cardName
            // The comment text is set only when cardName is non-null, whereas the argument path
            // passes cardName to setTextOrEmpty directly.
            if (cardName != null) {
                requireView().findViewById<TextView>(R.id.today_comment_tv).setTextOrEmpty(cardName)
            }
        }
        response.calendarInfo?.let {
            SpanBuilder.create(it.calendarDay).size(DensityUtils.dp2px(activity, 22f)).bold().append("/").append(it.calendarMonth).append("月").into(requireView().findViewById<TextView>(R.id.today_calender_date_tv))
            requireView().findViewById<TextView>(R.id.today_rumour_part_one_tv).text = it.calendarTitle
            requireView().findViewById<TextView>(R.id.today_rumour_part_two_tv).text = it.calendarHead
            requireView().findViewById<TextView>(R.id.today_rumour_part_three_tv).text = it.calendarHeadOther
            requireView().findViewById<TextView>(R.id.today_rumour_desc_tv).text = it.calendarContent
        }
        // Without tipInfo, there is no QR code, no bottom card and no share or close listener. The
        // close button then does nothing, and the dialog can still be closed by tapping the root.
        response.tipInfo?.let { tipInfo ->
            if ((tipInfo.tipType == "1") || (tipInfo.tipType == "2")) {
                requireView().findViewById<QRcodeView>(R.id.share_qr_view)?.post {
                    // Unlike the argument path, the topic URL here has a fixed query suffix
                    // appended before it is encoded.
                    view?.findViewById<QRcodeView>(R.id.share_qr_view)?.setUrlString(UrlConfig.topicUrl(tipInfo.tipTitleId) + "?bcode=0001")
                }
            } else if (tipInfo.tipType == "5") {
                // Unlike the argument path, type 5 here sets the QR URL right away rather than in
                // a posted runnable.
                if (!TextUtils.isEmpty(tipInfo.externalUrl)) {
                    requireView().findViewById<ConstraintLayout>(R.id.share_qr_cl).visibility = View.VISIBLE
                    requireView().findViewById<QRcodeView>(R.id.share_qr_view)?.setUrlString(tipInfo.externalUrl)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.share_qr_cl).visibility = View.GONE
                }
            } else {
                requireView().findViewById<QRcodeView>(R.id.share_qr_view)?.post {
                    view?.findViewById<QRcodeView>(R.id.share_qr_view)?.setUrlString("http://app.example/app.htm?_scheme=example-app://nativejump/taskcenter")
                }
            }
            when (tipInfo.tipType) {
                "1" -> {
                    requireView().findViewById<ViewStub>(R.id.today_bottom_post_stub).inflate()
                    SpanBuilder.create(" ").image(R.drawable.hot_topic).append("  " + tipInfo.tipTitle).into(
                            requireView().findViewById<TextView>(R.id.bottom_post_title_tv)
                    )
                    requireView().findViewById<TextView>(R.id.bottom_post_view_tv).text =
                            "${NumberFormatter.formatCompact(tipInfo.viewNum)} 人看过"
                    requireView().findViewById<ConstraintLayout>(R.id.bottom_post_view_card).setOnClickListener {
                        PostDetailActivity.launch(activity, tipInfo.tipTitleId.toLong())
                        PageEvent.newBuilder("app_e_checkin_goto_post", "app_p_usercenter_dd")
                                .postId(tipInfo.tipTitleId)
                                .send()
                    }
                }
                "2" -> {
                    requireView().findViewById<ViewStub>(R.id.today_bottom_video_stub).inflate()
                    requireView().findViewById<ImageView>(R.id.bottom_video_iv).loadLabelRound(tipInfo.videoUrl, true)
                    SpanBuilder.create(" ").image(R.drawable.hot_topic).append("  " + tipInfo.tipTitle).into(
                            requireView().findViewById<TextView>(R.id.bottom_video_title_tv)
                    )
                    requireView().findViewById<TextView>(R.id.bottom_video_view_tv).text =
                            "${NumberFormatter.formatCompact(tipInfo.viewNum)} 人看过"
                    requireView().findViewById<ConstraintLayout>(R.id.bottom_video_view_card).setOnClickListener {
                        PostDetailActivity.launch(activity, tipInfo.tipTitleId.toLong())
                        PageEvent.newBuilder("app_e_checkin_goto_post", "app_p_usercenter_dd")
                                .postId(tipInfo.tipTitleId)
                                .send()
                    }
                }
                "3" -> {
                    // Only the coupon name is bound here; the amount, type and period views keep
                    // their layout defaults.
                    requireView().findViewById<ViewStub>(R.id.today_bottom_coupon_stub).inflate()
                    requireView().findViewById<TextView>(R.id.coupon_name_tv).text = tipInfo.tipTitle
                    requireView().findViewById<ConstraintLayout>(R.id.sign_in_coupon_card).setOnClickListener {
                        Router.getInstance().build(activity,
                                "nativejump/userCoupon").navigate()
                    }
                }
                "4" -> {
                    requireView().findViewById<ViewStub>(R.id.today_bottom_drugs_stub).inflate()
                    requireView().findViewById<ConstraintLayout>(R.id.sign_in_drugs_card).setOnClickListener {
                        InfoActivity.start(activity, "https://app.example/drugs.htm", "", true)
                    }
                }
                "5" -> {
                    requireView().findViewById<ViewStub>(R.id.today_bottom_post_stub).inflate()
                    SpanBuilder.create(" ").image(R.drawable.hot_topic).append("  " + tipInfo.tipTitle).into(
                            requireView().findViewById<TextView>(R.id.bottom_post_title_tv)
                    )
                    requireView().findViewById<TextView>(R.id.bottom_post_view_tv).text =
                            "${NumberFormatter.formatCompact(tipInfo.viewNum)} 人看过"
                    requireView().findViewById<ConstraintLayout>(R.id.bottom_post_view_card).setOnClickListener {
                        if (!TextUtils.isEmpty(tipInfo.externalUrl)) {
                            UrlJumper.open(activity, tipInfo.externalUrl)
                        }
                    }
                }
            }
            // The type is converted once and captured by both click listeners, so the share and
            // close events report the same value.
            var convertedType = convertTipType(tipInfo.tipType)
            requireView().findViewById<ImageView>(R.id.share_iv).setOnClickListener {
                // The raw tipTitleId goes to the share flow as the post id, and later into the
                // channel event.
                shareSignInImage(tipInfo.tipTitleId, convertedType)
                PageEvent.newBuilder("app_e_checkin_share", "app_p_usercenter_dd")
                        .params(mapOf("postid" to tipInfo.tipTitleId, "type" to convertedType))
                        .send()
            }
            // The close event carries the raw tipTitleId. The argument path sends tipTitleId with
            // null turned into "", so the two paths can report different postid values.
            requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener {
                this@TaskCheckDialog.dismissAllowingStateLoss()
                PageEvent.newBuilder("app_e_checkin_goto_no", "app_p_usercenter_dd")
                        .params(mapOf("postid" to tipInfo.tipTitleId, "type" to convertedType))
                        .send()
            }
        }
    }
}
