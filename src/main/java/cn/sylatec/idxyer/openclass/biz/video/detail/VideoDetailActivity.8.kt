package cn.sylatec.idxyer.openclass.biz.video.detail

import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import account.UserManager
import analytics.PageEvent
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.widget.VideoThumbView
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import app.util3.DateUtil
import app.util3.FormatUtils
import app.util3.PicSelector
import app.download2.DownloadNotificationListener
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import res.R
import sdk.DxySdkManager
import app.util2.FragmentUtils
import app.util2.SpanBuilder
import app.util2.StatusBarUtils
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import java.util.Date

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback,
        VideoDetailListener, CourseDetailView{

    private var loadingAnimation: AnimationDrawable? = null

    private var chargeMode = 1
    // 折后价格
    private var memberPrice: String? = null




    private var downloadDialog: VideoDetailDownloadDialog? = null

    private var loadingDialog: LoadMoreWrapper? = null

    private var chapterAdapter: CourseCatalogAdapter? = null



    companion object {

    }



    override fun showCourseDetail(bean: VideoCourseDetail) {

        presenter?.run {
            // 查询购买状态
            loadPurchaseStatus()


            // 最近学习记录
            loadLastPlayPosition()

            loadBadgeList()


            findViewById<CoordinatorLayout>(R.id.cl_detail_view).visible()
            findViewById<ImageView>(R.id.iv_video_bottom_menu_shadow).visible()
            findViewById<View>(R.id.include_video_bottom_menu).visible()
            // 关闭加载动画
            findViewById<View>(R.id.detail_content_loading).gone()
            // The loading view is hidden here and its animation stopped, so it does not keep
            // running behind the content.
            loadingAnimation?.stop()
            setupToolbar(R.drawable.video_menu_share_white)

            // 显示底部操作栏
            if (courseType == 1) {
                findViewById<LinearLayout>(R.id.ll_single_bottom_menu).visible()
            } else {
                findViewById<LinearLayout>(R.id.ll_packaged_bottom_menu).visible()
                // The unpaid status is loaded only when stockType is 1.
                if (bean.stockType == 1) {
                    loadUnpaidStatus()
                }

                if (bean.groupInfo != null) {
                    loadCourseGroupsList()
                }
            }

            findViewById<VideoThumbView>(R.id.thumb_layout)?.let {
                it.thumb = PicSelector.findSecondaryPic(bean.picList)
                it.bindDetail(bean)
            }
            findViewById<TextView>(R.id.tv_detail_course_name).text = WebTextUtils.toSpanned(bean.courseName)
            if (bean.shortIntro?.isNotEmpty() == true) {
                findViewById<TextView>(R.id.tv_detail_short_intro).text = bean.shortIntro
                findViewById<TextView>(R.id.tv_detail_short_intro).visible()
            }

            // 价格
            var consume = ""
            // A price of "0", like a null or blank one, counts as free and shows the free layout.
            if (!bean.currentPriceYuan.isNullOrBlank() && bean.currentPriceYuan != "0") {

                SpanBuilder
                        .create("")
                        .append("¥ ")
                        .relativeSize(0.7f)
                        .append(bean.currentPriceYuan)
                        .applyTo(findViewById(R.id.tv_course_charge))


                // chargeMode and memberPrice are updated only for paid courses. For free courses
                // they keep their earlier values.
                chargeMode = bean.enjoyMember
                memberPrice = bean.memberPriceYuan

                // 消费人数
                if (bean.saleCount > 0) {
                    consume = bean.saleCount.toString() + " 人加入学习"
                }
                bindMemberButton()
            } else {
                showFreeCourseInfo()
            }

            // 有效期也好
            val expired = when (bean.expireType) {
                0 -> "永久有效"
                1 -> {
                    if (bean.extExpire == null) {
                        ""
                    } else {
                        if (bean.extExpire!!.expireTime > 0) {
                            if (isPurchased) {
                            // 购买过
                                "${DateUtil.formatDateTimeWithPattern(bean.extExpire!!.expireTime, "yyyy.MM.dd")}前可观看学习"
                            } else {
                            // 未购买
                                "有效期至${DateUtil.formatDateTimeWithPattern(bean.extExpire!!.expireTime, "yyyy.MM.dd")}"
                            }
                        } else {
                            ""
                        }
                    }
                }
                2 -> {
                    if (isPurchased) {
                        "${DateUtil.formatDateTimeWithPattern(expireTime, "yyyy.MM.dd")}前可观看学习"
                    } else {
                        if (bean.extExpire == null) {
                            ""
                        } else {
                            if (bean.extExpire!!.expireDays > 0) {
                                "购买后${bean.extExpire!!.expireDays}天有效"
                            } else {
                                ""
                            }
                        }

                    }
                }
                else->""
            }
            // The sale count and the validity text are joined with " · " only when a sale count
            // exists. Otherwise only the validity text is shown, which may be empty.
            findViewById<TextView>(R.id.tv_course_params).text = if (consume.isNotEmpty()) "$consume · $expired" else expired

            findViewById<TextView>(R.id.tv_course_update).setTextOrEmpty(buildUpdateText(bean))

            if (bean.tags != null && bean.tags.isNotEmpty()) {
                var tagStr = ""
                // Only non-blank tag names are counted, so skipped tags do not shift the line
                // breaks.
                var tagInt = 0 // 有效标签计数，每 4 个换一行
                for (index in 0 until bean.tags.size) {
                    val tagName = bean.tags[index].tagName
                    if (tagName?.isBlank() == false) {
                        tagInt++
                        if (tagStr.isBlank()) {
                            tagStr += tagName
                        } else {
                            // A new line starts at the 5th, 9th, 13th… valid tag. For example,
                            // tags a to e give "a · b · c · d" on the first line and "e" on the
                            // second.
                            tagStr += if (tagInt > 4 && tagInt % 4 == 1) {
                                "\n" + tagName
                            } else {
                                " · $tagName"
                            }
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_course_service).text = tagStr
                findViewById<Group>(R.id.group_course_service_ids).visible()
            }


            // 购买按钮
            updateBottomActions(isPurchased)

            // 创建下载视图
            downloadDialog = VideoDetailDownloadDialog.clearViewCache()
            // 目录列表
            chapterAdapter?.apply {
                clearData()
                refresh()
                releaseHolders()
                // 绑定数据
                if (courseType == 2) {
                    // 系列课
                    expandAllGroups()
                    setData(chapterTreeAll)
                } else {
                    // 单课程数据为空
                    setData(null)
                }
            }
        }
    }




    /**
     * Builds the update line. An ongoing course with a non-blank publishDesc shows that text,
     * otherwise the schedule from buildPublishDesc, then two spaces and the progress. A course
     * with no updates shows "已完结", plus the lesson count when hourCount > 0.
     */
    private fun buildUpdateText(detail: VideoCourseDetail): String {
        if (detail.hasUpdate) {
            val progress = if (detail.hourCount > 0) {
                // Once every lesson is published, this returns early and skips the schedule text.
                // With hourCount = 10 and publishedHourCount = 10 the result is "已完结 (共10节)", or
                // "待更新 (共10节)" when extUpdate is null.
                if (detail.publishedHourCount >= detail.hourCount) {
                    return "${if (detail.extUpdate == null) "待更新" else "已完结"} (共${detail.hourCount}节)"
                }
                when {
                    // For example, publishedHourCount = 4 and hourCount = 10 give "(已更4节 · 共10节）".
                    detail.publishedHourCount > 0 -> "(已更${detail.publishedHourCount}节 · 共${detail.hourCount}节）"
                    else -> "(共${detail.hourCount}节）"
                }
            } else {
                // With no known total, progress is shown only when at least one lesson is out.
                // Otherwise it is an empty string, and the text ends with the two spaces.
                detail.publishedHourCount.takeIf { it > 0 }
                        ?.let { "（已更${detail.publishedHourCount}节）" }
                        ?: ""
            }
            return detail.extUpdate?.publishDesc?.takeIf { !it.isBlank() }
                    ?.let { detail.extUpdate?.publishDesc + "  " + progress }
                    ?: buildPublishDesc(detail) + "  " + progress
        } else {
            if (detail.hourCount > 0) {
                return "已完结 (共${detail.hourCount}节)"
            }
        }
        return "已完结"
    }



    // 更新周期 - 缺省模式
    private fun buildPublishDesc(detail: VideoCourseDetail): String {
        // Any publishDesc longer than 13 characters is cut to its first 13 characters plus "...".
        // This check runs before the schedule fields are read.
        detail.extUpdate?.publishDesc?.length?.takeIf { it > 13 }?.let {
            return detail.extUpdate!!.publishDesc?.substring(0, 13) + "..."
        }

        detail.extUpdate?.run {

            // A blank publishTime falls back to "定期更新", so the schedule strings below always have
            // a time part.
            val publishTime = if (this.publishTime.isNullOrBlank()) "定期更新" else this.publishTime
            val weeks = formatPublishWeeks(publishWeekList)

            when (publishType) {
            // 倒计时结束时间
                2 -> {
                    // Compares the deadline against server time from DxySdkManager, not the device
                    // clock. Once the deadline has passed, the text switches to "努力更新中".
                    return if (Date(DxySdkManager.getInstance().serverTimeMillis).after(Date(deadlineTime))) {
                        "努力更新中"
                    } else {
                        "${DateUtil.formatDateTimeWithPattern(deadlineTime, "yyyy.MM.dd")}前完结"
                    }
                }
            // 根据每周特定时间，循环展示进度
                1 -> {
                    // An intervalType other than 1 or 2, and a publishType other than 1 or 2, fall
                    // through to "待更新".
                    when (intervalType){
                        1 -> {
                            // 按天更新
                            return if (intervalNum > 0) {
                                "每隔${intervalNum}天 $publishTime"
                            } else {
                                "每天 $publishTime"
                            }
                        }
                        2 -> {
                            // 每周更新
                            return if (intervalNum > 0) {
                                // An empty weeks string drops the "周" prefix, so the text never
                                // reads "周" followed by nothing.
                                if (weeks.isNotEmpty()) {
                                    "每隔${intervalNum}周 周$weeks $publishTime"
                                } else {
                                    "每隔${intervalNum}周 $publishTime"
                                }
                            } else {
                                if (weeks.isNotEmpty()) {
                                    "每周$weeks $publishTime"
                                } else {
                                    "每周 $publishTime"
                                }
                            }
                        }
                    }
                }
            }
        }

        return "待更新"
    }

    /**
     * Joins the weekday names with "、". The first name gets no separator. For example, [1, 3]
     * gives name(1) + "、" + name(3). A null or empty list returns "".
     */
    private fun formatPublishWeeks(publishWeekList: List<Int>?): String {
        // 每周几更新
        var weeks = ""
        var index = 0
        if (publishWeekList != null && publishWeekList.isNotEmpty()) {
            while (index < publishWeekList.size) {
                weeks = FormatUtils.formatWeekDay(publishWeekList[index]).let {
                    if (publishWeekList.size < 2 || index == 0) weeks + it else "$weeks、$it"
                }
                index++
            }
        }
        return weeks
    }




    /**
     * 分享
     */
    private fun share() {
        // While isLogin is true, this opens the SSO login screen and returns without showing the
        // share dialog.
        if (UserManager.getInstance().isLogin) {
            SSOLoginActivity.start(this)
            return
        }
        presenter.courseDetail?.run {
            val shareInfoBean = ShareInfoBean(courseName, UrlMatcher.buildContentUrl(courseId, courseType),
                    if (!shortIntro.isNullOrBlank()) shortIntro else getString(R.string.text_open_class_live_share_desc))
            shareInfoBean.miniProgramId = "YOUR_MINI_PROGRAM_ID"
            // The mini-program path carries the same courseId and courseType as the content URL,
            // so both point to the same course.
            shareInfoBean.miniProgramPath = String.format("pages/courseDetail?id=%s&type=%s", courseId, courseType)
            val shareDialog = ShareDialog.Builder(shareInfoBean)
                    .setShowCopyLink(false)
                    .setShareListener(ShareCallback(this))
                    .build()
            // The dialog is shown through FragmentUtils.showDialogSafely, not a direct show call.
            FragmentUtils.showDialogSafely(supportFragmentManager, shareDialog, "video")

            // analytics.event -- 课程分享详情访问事件
            PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_detail")
                    .setCourseId(presenter.courseId.toString())
                    .setParams(mapOf("classType" to presenter.courseType, "url" to UrlMatcher.buildContentUrl(courseId, courseType)))
                    .send()
        }
    }



    override fun dismissDialog() {

        // Refreshes member, progress, bottom-button and favorite state when a dialog closes. Study
        // progress is reloaded only for single courses (courseType 1).
        presenter?.run {
            val isMember = UserManager.getInstance().isMember
            updateMemberViews(isMember, isPurchased)

            if (courseType == 1) {
                // 拉取学习进度
                loadLastPlayProgress()
            }

            // 更新底部按钮
            updateBottomActions(isPurchased)

            updateFavoriteState(false)
        }


    }




    private fun showFreeCourseInfo() {

        val context = this

        findViewById<LinearLayout>(R.id.ll_charge_and_member_info).visible()
        SpanBuilder.create("")
                .append("免费")
                .color(ContextCompat.getColor(context, R.color.color_63c8a4))
                .applyTo(findViewById(R.id.tv_course_charge))
        // 价格
        findViewById<TextView>(R.id.tv_course_charge).visible()
        // 原价
        findViewById<TextView>(R.id.tv_orginal_price).gone()
        // 会员图标
        findViewById<ImageView>(R.id.iv_memeber_icon).gone()
        // 开通会员
        findViewById<TextView>(R.id.tv_open_member).gone()
        // 新用户折扣
        findViewById<TextView>(R.id.tv_new_user_free).gone()
        // 新用户查看更多免费课程
        findViewById<FrameLayout>(R.id.fl_more_free_course_for_new).gone()
    }



    /**
     * 显示课程无法打开的提示界面
     */
    override fun showLoginDialog() {

        // Hides the whole detail layout and bottom menu and shows the unavailable screen in their
        // place. It also stops the loading animation, like the success path does.
        StatusBarUtils.setDarkStatusBar(this)
        // Rebuilds the options menu to match the unavailable screen.
        invalidateOptionsMenu()
        findViewById<CoordinatorLayout>(R.id.cl_detail_view).gone()
        findViewById<ImageView>(R.id.iv_video_bottom_menu_shadow).gone()
        findViewById<View>(R.id.include_video_bottom_menu).gone()
        findViewById<ConstraintLayout>(R.id.layout_no_detail).visible()
        findViewById<ImageView>(R.id.iv_top_back).setOnClickListener {
            finish()
        }
        val instruction = "该课程暂时无法打开，若有疑问\n请到\"我的-建议反馈\"中反馈问题"
        findViewById<TextView>(R.id.tv_load_failed).setTextOrEmpty(instruction)

        // 关闭加载动画
        findViewById<View>(R.id.detail_content_loading).gone()
        loadingAnimation?.stop()
    }

}
