package cn.sylatec.idxyer.openclass.biz.video.detail

import android.os.CountDownTimer
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import analytics.PageEvent
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import app.download2.DownloadNotificationListener
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util.visible
import app.util3.FormatUtils
import sdk.DxySdkManager
import config.AppIconConfig
import account.UserManager
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.SpanBuilder

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback, CourseDetailView, CommentCallback {

    companion object

    private var hasShownBadgeTips = false
    private var seconds = 0
    private var countDownTimer: CountDownTimer? = null

    private var chapterAdapter: CourseCatalogAdapter? = null
    private var spellGroupDialog: SpellGroupListDialog? = null
    private var chargeMode = 0

    /**
     * 展示课程信息
     */
    private fun bindCourseDetail(buyButton: TextView, courseDetail: VideoCourseDetail?) {
        if (courseDetail?.newFreeGetStatus == 1) {
            tv_sold_out_tips.gone()
            buyButton.setTextOrEmpty("")
            buyButton.setTextSize(18f)
            buyButton.setBackgroundRes(R.drawable.bg_gradient_f9852d_corners_23_5)
            buyButton.setOnClickListener {
                if (UserManager.getInstance().isLoggedOut()) {
                    SSOLoginActivity.start(this@VideoDetailActivity)
                } else {
                    handleOrderResult(OCOrderType.ORDER_COURSE, null)
                }
            }
        } else if ((courseDetail?.stockType ?: -1) == 1 && courseDetail?.extStock != null && courseDetail.extStock?.stock == 0) {
            tv_sold_out_tips.visible()
            buyButton.setTextSize(18f)
            buyButton.isEnabled = false
            buyButton.setTextRes(R.string.has_been_sold_out)
            buyButton.setBackgroundResource(R.drawable.bg_cccccc_corners_23_5)
        } else {
            tv_sold_out_tips.gone()
            if (courseDetail?.groupInfo != null) {
                val extStock = courseDetail.extStock
                fl_packaged_video.gone()
                cl_spell_group_btn.visible()
                SpanBuilder.with("")
                    .append("${courseDetail.currentPriceYuan}").setFontSize(DensityUtils.dp2px(this, 17f))
                    .append("").setFontSize(DensityUtils.dp2px(this, 9f)).setForegroundColor(ContextCompat.getColor(this, R.color.color_ccffffff)).into(btn_single_purchase)

                btn_single_purchase.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        handleOrderResult(OCOrderType.ORDER_COURSE, null)
                    }
                }
                if (courseDetail.stockType == 1 && extStock != null && extStock.stock <= extStock.alertStock) { //限量发售
                    SpanBuilder.with("").append("${courseDetail.groupInfo?.groupNums}${courseDetail.groupInfo?.groupPriceYuan}").setFontSize(DensityUtils.dp2px(this, 17f))
                        .append("${extStock.stock}").setFontSize(DensityUtils.dp2px(this, 9f)).setForegroundColor(ContextCompat.getColor(this, R.color.color_ccffffff)).into(btn_spell_group_purchase)
                } else {
                    SpanBuilder.with("").append("${courseDetail.groupInfo?.groupNums}${courseDetail.groupInfo?.groupPriceYuan}").setFontSize(DensityUtils.dp2px(this, 17f)).into(btn_spell_group_purchase)
                }

                btn_spell_group_purchase.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        handleOrderResult(OCOrderType.ORDER_GROUP, null)
                    }
                }
            } else if (courseDetail?.stockType == 1 && courseDetail.extStock != null && courseDetail.extStock!!.stock <= courseDetail.extStock!!.alertStock) { //限量发售

                SpanBuilder.with("")
                    .append("${courseDetail.extStock?.stock}").setFontSize(DensityUtils.dp2px(this, 13f))
                    .append("       ").append(getString(R.string.buy_right_now)).setFontSize(DensityUtils.dp2px(this, 18f)).into(buyButton)
                buyButton.setBackgroundRes(R.drawable.bg_gradient_f9852d_corners_23_5)
                buyButton.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        handleOrderResult(OCOrderType.ORDER_COURSE, null)
                    }
                }
            } else {
                buyButton.setTextRes(R.string.buy_right_now)
                buyButton.setBackgroundRes(R.drawable.bg_gradient_f9852d_corners_23_5)
                buyButton.setOnClickListener {
                    if (UserManager.getInstance().isLoggedOut()) {
                        SSOLoginActivity.start(this@VideoDetailActivity)
                    } else {
                        handleOrderResult(OCOrderType.ORDER_COURSE, null)
                    }
                }
            }
        }
        if (courseDetail?.newFreeGetStatus == 1) {
            iv_memeber_icon.gone()
            tv_open_member.gone()
            thumb_activity_layout.gone()

            tv_new_user_free.visible()
            val htNewUserGift = UserManager.getInstance().getNewUserGiftAmount()
            if (htNewUserGift.isNullOrEmpty()) {
                tv_new_user_gift_amount.setTextOrEmpty("" + getString(R.string.text_newer_gift_amount))
            } else {
                tv_new_user_gift_amount.setTextOrEmpty(htNewUserGift.toString())
            }
            fl_more_free_course_for_new.visible()
            PageEvent.newBuilder("app_e_openclass_hookclass_expose", "app_p_openclass_detail")
                .send()
            fl_more_free_course_for_new.setOnClickListener {
                FormatUtils.helper.openFreeCoursesForNewUser(this)
                PageEvent.newBuilder("app_e_openclass_hookclass_entry", "app_p_openclass_detail")
                    .send()
            }
        } else {
            tv_new_user_free.gone()
            fl_more_free_course_for_new.gone()
            val activityInfo = courseDetail?.activityInfo
            val groupInfo = courseDetail?.groupInfo
            val currentTime = DxySdkManager.getInstance().getServerTime()
            if ((activityInfo == null && groupInfo == null)
                    || (activityInfo != null && currentTime < activityInfo.startTime)
                    || (activityInfo != null && currentTime > activityInfo.deadline)
                    || (groupInfo != null && (groupInfo.remainingTime <= 0))
            ) { //显示普通售卖
                tv_course_charge.visible()
                ll_charge_and_member_info.visible()
                thumb_activity_layout.gone()
            } else if (activityInfo != null) { //显示活动信息
                SpanBuilder.with("").append("").setProportion(0.7f).append(activityInfo.activityPriceYuan)
                    .into(thumb_activity_price_tv)
                thumb_activity_time_tv.setTextOrEmpty("")
                SpanBuilder.with("")
                    .append("${presenter?.courseDetail?.currentPriceYuan}").setStrikethrough().into(thumb_old_price_tv)
                thumb_activity_name_tv.text = activityInfo.activityName
                startCountDown(activityInfo.deadline - currentTime)

                ll_charge_and_member_info.gone()
                thumb_activity_layout.visible()
            } else if (groupInfo != null) {
                SpanBuilder.with("").append("").setProportion(0.7f).append(groupInfo.groupPriceYuan)
                    .into(thumb_activity_price_tv)
                thumb_activity_time_tv.setTextOrEmpty("")
                SpanBuilder.with("")
                    .append("${courseDetail?.currentPriceYuan}").setStrikethrough().into(thumb_old_price_tv)
                thumb_activity_name_tv.text = ""
                startCountDown(groupInfo.remainingTime * 1000)

                ll_charge_and_member_info.gone()
                thumb_activity_layout.visible()
            }
        }
        chapterAdapter?.refresh()
    }

    private fun checkNetworkAndPlay() {
        if (NetworkUtils.getNetworkType(this) != 2 && AppIconConfig.getInstance().showMobileNetTips) {
            AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage(R.string.mobile_net_start_play_tips)
                .setPositiveButton(R.string.continue_play) { _, _ ->
                    presenter?.setNoteText("bottom")
                    initDownload()
                    AppIconConfig.getInstance().showMobileNetTips = false
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        } else {
            presenter?.setNoteText("bottom")
            playCourse()
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown(countTime: Long) {
        if (countTime <= 0) {
            return
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        countDownTimer = object : CountDownTimer(countTime, 1000) {
            override fun onFinish() {
                //活动结束
                setLastPosition(0)
                setViewType(0)
                setDownloadStatus(0)
                setFreeHourCount(0)
                tv_course_charge.visible()
                ll_charge_and_member_info.visible()
                thumb_activity_layout.gone()
            }

            override fun onTick(millisUntilFinished: Long) {
                refreshCountdown(millisUntilFinished)
            }
        }
        (this.countDownTimer as CountDownTimer).start()
    }
}
