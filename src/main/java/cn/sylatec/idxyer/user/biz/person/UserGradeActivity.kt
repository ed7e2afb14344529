/*
 * Shows the signed-in user's level page: the current level, its rights, the upgrade tasks and a
 * swipeable card for each level from 0 to 7. onCreate binds the layout and listeners, then asks
 * the presenter for grade data. The presenter reports back through the GradeView callbacks.
 * showGrade stores currentLevel, levelStatus, upgradeTask and interestRights, fills the header,
 * and then requests the level pages and the upgrade notice. showGradeUpgrades builds the pager
 * from that stored state. After the activation page returns, the grade data is requested again.
 */
package cn.sylatec.idxyer.user.biz.person

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import analytics.PageEvent
import app.error.ApiError
import app.image.NumberFormatter
import app.userlist.GradePagerAdapter
import app.userlist.TaskListAdapter
import app.util.gone
import app.util.loadCircle
import app.util2.FragmentUtils
import app.util2.SpanBuilder
import app.util2.StatusBarUtils
import app.util2.TimeFormatter
import app.util2.ToastUtils2
import app.util2.UrlJumper
import account.UserManager
import config.UrlConfig
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity
import cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivity
import cn.sylatec.idxyer.user.data.model.GradeUpgradeItem
import cn.sylatec.idxyer.user.data.model.TaskDTO
import cn.sylatec.idxyer.user.data.model.TaskItem
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.user_grade.*
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 等级 权益
 */
class UserGradeActivity : BaseBindPresenterActivity<UserGradePresenter>(), GradeView {

    /**
     * Level reported by showGrade. It is used as the pager index, the active step and the level
     * whose card may be a keep card.
     */
    private var currentLevel = 0
    /**
     * levelStatus reported by showGrade. The values 0 to 3 choose the end-time text, and 2 also
     * chooses which rights the current level's card gets.
     */
    private var levelStatus = 0
    private var userId = 0L
    /**
     * The task of type 1 from the last showGrade. It is never cleared, so a later response without
     * such a task keeps the earlier one.
     */
    private var upgradeTask: TaskDTO? = null
    private var replyTipsPopup: PopupWindow? = null
    private var disposable: Disposable? = null
    private var pagerAdapter: GradePagerAdapter? = null

    /**
     * Each value is both a level and its pager/step index, so position n is level n.
     */
    private val levels = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7)
    private var interestRights = ArrayList<GradeRightItem>()
    private val fragments = ArrayList<UserGradeFragment>()


    /**
     * Opens this screen with no extras. The user comes from UserManager, not from the Intent.
     */
    companion object launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UserGradeActivity::class.java))
        }
    }

    override fun useBaseLayout(): Boolean {
        return true
    }

    /**
     * The layout must be set before detachView and showNextDialog, because both reach views
     * through the synthetic layout properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.user_grade)

        detachView()
        showNextDialog()
    }

    private fun setupToolbar(menuRes: Int) {
        // Clearing first keeps a repeated call from adding a second copy of the menu items.
        toolbar_grade.menu.clear()
        toolbar_grade.inflateMenu(menuRes)
        toolbar_grade.setOnMenuItemClickListener { menuItem ->
            if (menuItem?.itemId == R.id.action_help) {
                showLevelExplain()
            }
            // Returning true marks every menu click as handled, including items other than help.
            true
        }
        toolbar_grade.setNavigationOnClickListener { finish() }
    }

    fun detachView() {

        setupToolbar(R.menu.menu_grade)

        user_grade_view_pager.setPageMargin(resources.getDimensionPixelOffset(R.dimen.card_padding))
        user_grade_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Keeps the step indicator on the same index as the swiped page.
            override fun onPageSelected(p0: Int) {
                user_grade_step_view.setCurrentStep(p0)
            }
        })

        user_grade_talent_tag_tv.setOnClickListener {
            // Talents open their task center. Everyone else gets the talent application page in a
            // web view.
            if (UserManager.getInstance().isTalent) {
                TalentTaskCenterActivity.launcher.start(this)
            } else {
                InfoActivity.startWithShare(this, UrlConfig.talentApplyUrl(), getString(R.string.user_dxy_talent), false)
            }
        }
        grade_go_activate_tv.setOnClickListener {
            PageEvent.newBuilder("app_e_goto_activate", "app_p_my_lv").send()
            // 10027 is the request code checked in onActivityResult
            PhysicianAuth.startForResult(this, "${UrlConfig.activateUrl()}&apppos=6", 1, 10027)
        }

        grade_top_right_tv.setOnClickListener {
            PageEvent.newBuilder("app_e_lv_explain", "app_p_my_lv").send()
            UrlJumper.openSchemeUrl(this, UrlConfig.communityTopicUrl())
        }
    }

    /**
     * Labels the steps from levels, so 0..7 gives "Start", "V1" … "V7". Then it requests grade
     * data for the current user, with 0 as the second argument.
     */
    fun showNextDialog() {
        val stepViewList = ArrayList<String>()
        levels.forEach {
            if (it == 0) {
                stepViewList.add("Start")
            } else {
                stepViewList.add("V" + it)
            }
        }
        user_grade_step_view.setStepTextList(stepViewList)

        user_grade_nick_name.text = UserManager.getInstance().nickName
        // userId is cached so the reload in onActivityResult asks for the same user.
        userId = UserManager.getInstance().userId
        presenter.upgradeGrade(userId, 0)
    }

    private fun showLevelExplain() {
        PageEvent.newBuilder("app_e_lv_question", "app_p_my_lv").send()
        InfoActivity.startWithShare(this, UrlConfig.gradeIntroduceUrl(), "等级说明", false)
    }

    /**
     * Fills the header from the server response. The branches are level 0 (not activated), level 7
     * (top card with fan, reply and post counts) and all other levels (task progress list).
     */
    override fun showGrade(item: UserGradeBean) {
        user_grade_cl.visibility = View.VISIBLE
        currentLevel = item.userInfoDTO.levelNew
        levelStatus = item.userInfoDTO.levelStatus
        // Replaces what earlier calls left with the server's interests.
        interestRights.clear()
        interestRights.addAll(item.interestsDTO)

        user_grade_step_view.setActivedPosition(currentLevel)
        loadCircle(user_grade_avatar, UserManager.getInstance().user.infoAvatar)
        // Any level outside 0..7 hides the icon instead of showing one.
        when (currentLevel) {
            0 -> user_grade_level_icon.setImageResource(R.drawable.page_v0)
            1 -> user_grade_level_icon.setImageResource(R.drawable.page_v1)
            2 -> user_grade_level_icon.setImageResource(R.drawable.page_v2)
            3 -> user_grade_level_icon.setImageResource(R.drawable.page_v3)
            4 -> user_grade_level_icon.setImageResource(R.drawable.page_v4)
            5 -> user_grade_level_icon.setImageResource(R.drawable.page_v5)
            6 -> user_grade_level_icon.setImageResource(R.drawable.page_v6)
            7 -> user_grade_level_icon.setImageResource(R.drawable.page_v7)
            else -> user_grade_level_icon.gone()
        }

        // Builds the next-level label, for example currentLevel 3 gives "V4".
        SpanBuilder.of(getString(R.string.grade_from_next_level)).append("V" + (currentLevel + 1))
                .color(ContextCompat.getColor(this, R.color.color_f89d4a))
                .build().into(grade_top_left_tv)

        // Type 0 is the task group shown in the progress list and type 1 is the upgrade task. If
        // several entries share a type, the last one wins.
        var grade: TaskDTO? = null
        for (index in item.taskDTO.indices) {
            if (item.taskDTO[index].type == 0) {
                grade = item.taskDTO[index]
            } else if (item.taskDTO[index].type == 1) {
                upgradeTask = item.taskDTO[index]
            }
        }

        when (currentLevel) {
            0 -> {
                user_grade_endtime_tv.text = getString(R.string.grade_upgrade_level_start)
                include_grade_top_card.visibility = View.VISIBLE
                upgrade_task_rv.visibility = View.GONE
                grade_unactivate_group.visibility = View.VISIBLE
                include_highest_level_card.visibility = View.GONE
            }
            7 -> {
                when (item.userInfoDTO.levelStatus) {
                    0 -> {
                        val upgradeDateString = TimeFormatter.formatDate(Date(item.userInfoDTO.upgradeTime), "yyyy-MM-dd")
                        user_grade_endtime_tv.text = getString(R.string.grade_upgrade_level_to, upgradeDateString, currentLevel)
                    }
                    // With no upgradeTask, statuses 1 and 3 leave the text as it was.
                    1 -> upgradeTask?.let {
                        val dateString = TimeFormatter.formatDate(Date(it.taskEndTime), "yyyy-MM-dd")
                        user_grade_endtime_tv.text = getString(R.string.grade_rights_endtime_to, dateString)
                    }
                    2 -> {
                        user_grade_endtime_tv.text = getString(R.string.grade_finish_task_get_rights)
                    }
                    3 -> upgradeTask?.let {
                        val dateString = TimeFormatter.formatDate(Date(it.taskEndTime), "yyyy-MM-dd")
                        user_grade_endtime_tv.text = getString(R.string.grade_rights_endtime_to, dateString)
                    }
                    else -> {
                        user_grade_endtime_tv.text = ""
                    }
                }
                include_grade_top_card.visibility = View.VISIBLE
                upgrade_task_rv.visibility = View.GONE
                grade_unactivate_group.visibility = View.GONE
                include_highest_level_card.visibility = View.VISIBLE
                // Tapping the label shows the tips popup again. The delayed post shows it once
                // automatically after 500 ms, unless the activity is finishing by then.
                iv_exchange_tip_label.setOnClickListener { view ->
                    showReplyTipsPopup(view)
                }
                iv_exchange_tip_label.postDelayed({ if (!isFinishing) showReplyTipsPopup(iv_exchange_tip_label) }, 500)
                // Counts go through NumberFormatter.formatWan before they are shown.
                grade_highest_fans_tv.text = NumberFormatter.formatWan(item.userInfoDTO.followerCount)
                grade_highest_replies_tv.text = NumberFormatter.formatWan(item.userInfoDTO.qualityReplyCount)
                grade_highest_posts_tv.text = NumberFormatter.formatWan(item.userInfoDTO.qualityPostCount)
            }
            else -> {
                include_highest_level_card.visibility = View.GONE
                when (item.userInfoDTO.levelStatus) {
                    0 -> {
                        val upgradeDateString = TimeFormatter.formatDate(Date(item.userInfoDTO.upgradeTime), "yyyy-MM-dd")
                        user_grade_endtime_tv.text = getString(R.string.grade_upgrade_level_to, upgradeDateString, currentLevel)
                    }
                    1 -> upgradeTask?.let {
                        val dateString = TimeFormatter.formatDate(Date(it.taskEndTime), "yyyy-MM-dd")
                        user_grade_endtime_tv.text = getString(R.string.grade_rights_endtime_to, dateString)
                    }
                    2 -> {
                        user_grade_endtime_tv.text = getString(R.string.grade_finish_task_get_rights)
                    }
                    3 -> upgradeTask?.let {
                        val dateString = TimeFormatter.formatDate(Date(it.taskEndTime), "yyyy-MM-dd")
                        user_grade_endtime_tv.text = getString(R.string.grade_rights_endtime_to, dateString)
                    }
                    else -> {
                        user_grade_endtime_tv.text = ""
                    }
                }

                // The progress list is shown only when a type 0 task group with at least one task
                // exists. Otherwise the whole top card is hidden.
                if (grade != null && grade.taskDTOList.isNotEmpty()) {
                    include_grade_top_card.visibility = View.VISIBLE

                    grade_unactivate_group.visibility = View.GONE
                    upgrade_task_rv.visibility = View.VISIBLE
                    upgrade_task_rv.layoutManager = LinearLayoutManager(this@UserGradeActivity, LinearLayoutManager.HORIZONTAL, false)
                    // Splits the list's current pixel width evenly, for example 900 px across 3
                    // tasks gives 300 px per item.
                    val width = upgrade_task_rv.width / grade.taskDTOList.size
                    val taskAdapter = TaskListAdapter(this@UserGradeActivity, currentLevel, grade.taskDTOList, width)
                    taskAdapter.setHasStableIds(true)
                    taskAdapter.setClickListener(object : TaskListAdapter.OnTaskClickListener {

                        override fun onTaskClick(item: TaskItem?) {
                            // taskType 1 opens the user's follower list. Any other task, or a null
                            // item, opens the user's profile.
                            if (item?.taskType == 1) {
                                UserFollowActivity.launcher.start(this@UserGradeActivity, UserManager.getInstance().userId, UserManager.getInstance().dxyUserName, "follower")
                            } else {
                                ProfileActivity.startById(this@UserGradeActivity, UserManager.getInstance().userId)
                            }
                        }

                        override fun onReplyClick(anchorView: View) {
                            showReplyTipsPopup(anchorView)
                        }
                    })
                    upgrade_task_rv.adapter = taskAdapter
                    // The remark starts hidden. The loop shows the last task remark that is not
                    // blank, replacing any earlier one.
                    upgrade_task_remark.setVisibility(View.GONE)
                    for (item2 in grade.taskDTOList) {
                        if (!item2.remark.isNullOrBlank() && !item2.remark.isNullOrEmpty()) {
                            upgrade_task_remark.setText(item2.remark)
                            upgrade_task_remark.setVisibility(View.VISIBLE)
                        }
                    }
                } else {
                    include_grade_top_card.visibility = View.GONE
                }
            }
        }

        // showGradeUpgrades reads currentLevel, levelStatus, upgradeTask and interestRights, which
        // have all been set above before these requests are made.
        presenter.loadGradeItems()
        presenter.loadLevelUpgrade(1)
    }

    /**
     * Shows the error's content as a toast, and only when it is non-empty.
     */
    override fun onCompleted2(pRestError: ApiError) {
        if (pRestError.content != null && pRestError.content.isNotEmpty()) {
            ToastUtils2.showShort(this, pRestError.content)
        }
    }

    /**
     * Builds one fragment per level in levels order, so the pager position matches the level.
     */
    override fun showGradeUpgrades(items: List<GradeUpgradeItem>) {
        fragments.clear()
        for (i in levels) {
            val rights = ArrayList<GradeRightItem>()
            // Rights for level i come from the locally held UserManager gradeRights list, filtered
            // by level.
            for (item in UserManager.getInstance().gradeRights) {
                if (item.level == i) {
                    rights.add(item)
                }
            }
            val levelRemark = getLevelRemark(i, items)
            // The current level gets a keep card only when an upgradeTask exists. With levelStatus
            // 2 it shows the level's own rights, and otherwise it shows the server's
            // interestRights.
            if (currentLevel == i && upgradeTask != null) {
                if (levelStatus == 2) {
                    fragments.add(UserGradeFragment.factory.newKeepInstance(i, currentLevel, levelRemark, rights, upgradeTask!!, levelStatus))
                } else {
                    fragments.add(UserGradeFragment.factory.newKeepInstance(i, currentLevel, levelRemark, interestRights, upgradeTask!!, levelStatus))
                }
            } else {
                fragments.add(UserGradeFragment.factory.newInstance(i, currentLevel, levelRemark, rights, levelStatus))
            }
        }
        pagerAdapter = GradePagerAdapter(supportFragmentManager, fragments)
        user_grade_view_pager.adapter = pagerAdapter
        // Opens on the user's own level, which is valid because the index equals the level.
        user_grade_view_pager.currentItem = currentLevel
    }

    override fun showUpgradeError(pRestError: ApiError) {
        if (pRestError.content != null && pRestError.content.isNotEmpty()) {
            ToastUtils2.showShort(this, pRestError.content)
        }
    }

    /**
     * Chooses the notice by type. 0 is an upgrade, 1 is a kept level with a reward and 2 is a kept
     * talent status with a reward. A null type, or any other value, shows nothing.
     */
    override fun showLevelUpgrade(bean: UserLevelUpgradeBean) {
        bean.type?.toInt()?.let {
            when (it) {
                0 -> {
                    val message = getString(R.string.grade_upgrade_to_level, bean.level)
                    // Requires bean.level to be non-null, since !! throws otherwise. Levels above
                    // 2 use grade_enjoy_new_rights, and levels 1 and 2 use
                    // text_grade_enjoy_new_rights.
                    val remind = if (bean.level!! > 2) {
                        getString(R.string.grade_enjoy_new_rights)
                    } else {
                        getString(R.string.text_grade_enjoy_new_rights)
                    }
                    FragmentUtils.showDialogSafely(supportFragmentManager, UpgradeRemindDialog.newInstance(it, message, remind, bean.interests), "gradeRemind")
                }
                1 -> {
                    val message = getString(R.string.keep_grade_success_reward, bean.money)
                    // remind stays null when expireTime is missing, so the dialog gets no date
                    // line.
                    var remind: String? = null
                    bean.expireTime?.let {
                        val dateString = TimeFormatter.formatDate(Date(it), "yyyy-MM-dd")
                        remind = getString(R.string.grade_rights_date_delay_to, bean.level, dateString)
                    }
                    // The fixed tag "gradeRemind" is passed to showDialogSafely.
                    FragmentUtils.showDialogSafely(supportFragmentManager, UpgradeRemindDialog.newInstance(it, message, remind, bean.interests), "gradeRemind")
                }
                2 -> {
                    val message = getString(R.string.keep_grade_success_reward, bean.money)
                    var remind: String? = null
                    bean.expireTime?.let {
                        val dateString = TimeFormatter.formatDate(Date(it), "yyyy-MM-dd")
                        remind = getString(R.string.talent_rights_date_delay_to, dateString)
                    }
                    FragmentUtils.showDialogSafely(supportFragmentManager, UpgradeRemindDialog.newInstance(it, message, remind, bean.interests), "gradeRemind")
                }
            }
        }
    }

    /**
     * Inflates a new popup on each call and stores it in replyTipsPopup, so the close button and
     * onDestroy act on the most recent one.
     */
    private fun showReplyTipsPopup(view: View) {
        val popupLayout = layoutInflater.inflate(R.layout.reply_tips_layout, null)
        popupLayout.findViewById<ImageView>(R.id.reply_promp_iv).setOnClickListener {
            replyTipsPopup?.dismiss()
        }
        replyTipsPopup = PopupWindow(popupLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        replyTipsPopup?.isFocusable = true
        replyTipsPopup?.isOutsideTouchable = true
        // Together with focusable and outside-touchable, setting a background lets a touch outside
        // or the back key dismiss the popup.
        replyTipsPopup?.setBackgroundDrawable(ColorDrawable())
        replyTipsPopup?.showAsDropDown(view)
    }

    /**
     * Level 1 always gets a fixed requirement string. For any other level, the first type 0 item
     * of that level is turned into "name ≥ total " pairs. If no such item exists, the result is
     * null.
     */
    private fun getLevelRemark(i: Int, items: List<GradeUpgradeItem>): String? {
        if (i == 1) {
            return getString(R.string.grade_level_one_require)
        } else {
            for (item in items) {
                if (item.level == i && item.type == 0) {
                    val builder = StringBuilder()
                    item.taskDTOList.forEach {
                        // Tasks with a non-positive total or a blank name are left out. For
                        // example, "Posts" 5 and "Fans" 0 give "Posts ≥ 5 ". If every task is left
                        // out, the result is an empty string.
                        if (it.total > 0 && !it.taskName.isBlank()) {
                            builder.append("${it.taskName} \u2265 ${it.total} ")
                        }
                    }
                    return builder.toString()
                }
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        // Page entry here and page exit in onPause are sent as a pair, tagged with the user id.
        PageEvent.newBuilder("app_p_my_lv").setObjId(UserManager.getInstance().userId.toString()).sendPageEntry()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_my_lv").setObjId(UserManager.getInstance().userId.toString()).sendPageExit()
    }

    override fun onDestroy() {
        // Disposing stops a pending reload timer from calling the presenter after the screen is
        // gone. Dismissing the popup detaches its window.
        disposable?.dispose()
        replyTipsPopup?.dismiss()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code from the activation page triggers the reload, which waits 500 ms before
        // requesting the grade data again.
        if (requestCode == 10027) {
            disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribe { presenter.upgradeGrade(userId, 0) }
        }
    }
}
