/*
 * Shows the talent rights page. The page holds a three-column grid of the level-99 rights read
 * from UserManager, a toolbar that turns solid once the header image is half scrolled under it,
 * and an apply button whose look follows the latest identify detail. On each resume the activity
 * asks TalentIdentifyPresenter to check the talent status and load the identify detail. Results
 * come back through the TalentIdentifyView callbacks detachView, showNextDialog and
 * showIdentifyDetail. Tapping a right opens a GradeRightsDialog that stays cached in a field until
 * it is dismissed.
 */
package cn.sylatec.idxyer.user.biz.talent

import account.UserManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import extensions.setBackgroundColorRes
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.StatusBarUtils
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.ObservableScrollView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.user.biz.person.GradeRightsDialog
import cn.sylatec.idxyer.user.data.model.TalentIdentifyDetail
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import config.UrlConfig

class TalentRightsActivity : BaseBindPresenterActivity<TalentIdentifyPresenter>(), TalentIdentifyView {

    /**
     * Cached dialog; its dismiss listener sets it back to null, so the next tap builds a new one
     * for the tapped position.
     */
    private var gradeRightsDialog: GradeRightsDialog? = null

    // 达人等级(level 99)的权益列表
    private var rightItems: ArrayList<GradeRightItem> = ArrayList()

    private var adapter: GradeRightsAdapter? = null

    companion object Launcher {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TalentRightsActivity::class.java))
        }

    }

    override fun useBaseLayout() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 增加沉浸式状态栏代码
        StatusBarUtils.setTransparentStatusBar(this)
        // Starts in the light status bar state, the same one the scroll listener sets while the
        // toolbar is transparent.
        StatusBarUtils.setLightStatusBar(this)
        setContentView(R.layout.user_talent_rights)
        initViews()
    }

    private fun initViews() {
        findViewById<Group>(R.id.talent_rights_group).visible()

        findViewById<RecyclerView>(R.id.rv_talent_rights_list).apply {
            // Vertical scrolling is switched off so the grid lays out inside the outer
            // ObservableScrollView and only that view scrolls.
            layoutManager = object: GridLayoutManager(this@TalentRightsActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Both divider insets are 36dp, converted to pixels for the current screen density.
            val divider = DividerItemDecoration(this@TalentRightsActivity,
                    R.drawable.bg_ebebeb_bottom_32_divider,
                    1,
                    DensityUtils.dp2px(this@TalentRightsActivity, 36f),
                    DensityUtils.dp2px(this@TalentRightsActivity, 36f))
            divider.setSkipFirstRow(true)
            findViewById<RecyclerView>(R.id.rv_talent_rights_list)
                    .addItemDecoration(divider)
        }

        adapter = GradeRightsAdapter().apply {
            setOnRightsItemClick(gradeRightClickListener)
        }
        findViewById<RecyclerView>(R.id.rv_talent_rights_list).apply {
            // Keeps the list from taking focus in touch mode, so the enclosing scroll view does
            // not jump to it when it is laid out.
            isFocusableInTouchMode = false
            adapter = this@TalentRightsActivity.adapter
        }


        // Filled only while empty, so a repeat call adds no duplicates. Only items with level 99
        // are kept, and a null list from UserManager leaves the grid blank.
        if (rightItems.isEmpty()) {
            UserManager.getInstance().getGradeRightItems()?.let {
                it.forEach { item ->
                    if (item.level == 99) {
                        rightItems.add(item)
                    }
                }
            }
        }
        // notifyDataSetChanged follows setData so the grid redraws with the filtered items.
        adapter?.setData(rightItems)
        adapter?.notifyDataSetChanged()

        findViewById<ObservableScrollView>(R.id.sv_talent_rights_scroll)
                .setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
                    override fun onScrollChanged2(scrollView: ObservableScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
                        // Each array receives a view's x and y position in the window; only index
                        // 1, the y, is compared.
                        val locationIv = IntArray(2)
                        val locationTool = IntArray(2)
                        findViewById<ImageView>(R.id.iv_talent_rights_bg)
                                .getLocationInWindow(locationIv)
                        findViewById<Toolbar>(R.id.tool_bar_talent_rights)
                                .getLocationInWindow(locationTool)
                        // The toolbar turns solid once the middle of the header image reaches the
                        // toolbar's bottom edge. For example, an image at y -100 with height 400
                        // has its middle at 100, and a toolbar at y 50 with height 56 ends at 106,
                        // so 100 <= 106 picks the solid state.
                        if ((locationIv[1] + findViewById<ImageView>(R.id.iv_talent_rights_bg).measuredHeight / 2) <=
                                (locationTool[1] + findViewById<Toolbar>(R.id.tool_bar_talent_rights).measuredHeight)) {
                            // Solid state: white toolbar, shadow shown, dark status bar, and the
                            // dark back and help icons.
                            findViewById<Toolbar>(R.id.tool_bar_talent_rights)
                                    .setBackgroundColorRes(R.color.color_ffffff)
                            findViewById<ImageView>(R.id.iv_shadow)
                                    .visible()
                            StatusBarUtils.setDarkStatusBar(this@TalentRightsActivity)
                            findViewById<ImageView>(R.id.top_back)
                                    .setBackgroundResource(R.drawable.top_back)
                            findViewById<ImageView>(R.id.toolbar_right_help)
                                    .setImageResource(R.drawable.top_ask)
                        } else {
                            // Transparent state over the image: no shadow, light status bar and
                            // white icons.
                            findViewById<Toolbar>(R.id.tool_bar_talent_rights)
                                    .setBackgroundColorRes(android.R.color.transparent)
                            findViewById<ImageView>(R.id.iv_shadow)
                                    .gone()
                            StatusBarUtils.setLightStatusBar(this@TalentRightsActivity)
                            findViewById<ImageView>(R.id.top_back)
                                    .setBackgroundResource(R.drawable.top_back_white)
                            findViewById<ImageView>(R.id.toolbar_right_help)
                                    .setImageResource(R.drawable.top_help_white)
                        }
                    }

                })

        findViewById<ImageView>(R.id.top_back)
                .setOnClickListener { finish() }

        findViewById<ImageView>(R.id.toolbar_right_help)
                .setOnClickListener {
                    InfoActivity.startWithShare(this@TalentRightsActivity, UrlConfig.talentValueUrl(),
                            "达人权益说明", false)
                }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so coming back from the login or apply pages
        // refreshes the status and the button; the apply button makes the same check with 2.
        presenter?.checkTalentStatus(1)
        presenter?.loadIdentifyDetail()
    }

    /**
     * TalentIdentifyView callback: a user who is already a talent is sent to the task center and
     * this page closes; otherwise nothing happens.
     */
    override fun detachView() {
        // 已是达人则进入任务中心
        if (UserManager.getInstance().isTalent()) {
            TalentTaskCenterActivity.start(this)
            finish()
        }
    }

    override fun showNextDialog() {
        // Doctors skip the dialog and go straight to the talent apply edit page. Everyone else is
        // asked for doctor identification first, and the positive button opens the identify page.
        if (UserManager.getInstance().isDoctor()) {
            openDoctorApplyPage()
        } else {
            AlertDialog.Builder(this)
                    .setMessage(R.string.need_doctor_identify)
                    .setPositiveButton(R.string.user_goto_apply_doctor) { dialog, i ->
                        openTalentApplyPage()
                    }
                    .setNegativeButton(R.string.cancel, CancelClickListener)
                    .show()
        }
    }

    override fun showIdentifyDetail(data: TalentIdentifyDetail) {
        findViewById<TextView>(R.id.tv_apply_for_talent).visible()
        // An id of 0, or any nonzero audit status, shows the apply text in full color. Only a
        // nonzero id with audit status 0 shows the in-review text in the faded color.
        if (data.id == 0L || data.auditStatus != 0) {
            findViewById<TextView>(R.id.tv_apply_for_talent)
                    .setBackgroundColorRes(R.color.color_f4cd8d)
            findViewById<TextView>(R.id.tv_apply_for_talent)
                    .setTextRes(R.string.user_apply_for_talent)
        } else {//审核中
            findViewById<TextView>(R.id.tv_apply_for_talent)
                    .setBackgroundColorRes(R.color.color_75f4cd8d)
            findViewById<TextView>(R.id.tv_apply_for_talent)
                    .setTextRes(R.string.user_talent_request_inreview)
        }

        findViewById<TextView>(R.id.tv_apply_for_talent)
                .setOnClickListener {
                    // The click makes the same status check with 2 in both states.
                    presenter?.checkTalentStatus(2)
                }
    }

    private fun openDoctorApplyPage() {
        // Logged-out users are sent to SSO login instead; openTalentApplyPage keeps the same rule
        // and differs only in the URL it opens.
        if (UserManager.getInstance().isLoggedOut()) {
            SSOLoginActivity.start(this)
        } else {
            InfoActivity.startWithShare(this, UrlConfig.talentApplyEditUrl(),
                    getString(R.string.user_apply_for_talent), false)
        }
    }

    private fun openTalentApplyPage() {
        if (UserManager.getInstance().isLoggedOut()) {
            SSOLoginActivity.start(this)
        } else {
            InfoActivity.startWithShare(this, UrlConfig.identifyFromIdUrl(),
                    getString(R.string.user_apply_for_talent), false)
        }
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        /**
         * Does nothing; AlertDialog dismisses itself after a button click, so cancel needs no
         * code.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private val gradeRightClickListener = object: GradeRightsAdapter.OnRightsItemClickListener {
        override fun onItemClick(pos: Int) {
            // Built only when no dialog is cached; while one is still cached, a tap reuses it with
            // the position it was built with.
            if (gradeRightsDialog == null) {
                gradeRightsDialog = GradeRightsDialog.newInstance(rightItems, 1, pos,
                        UserManager.getInstance().isTalent())
                gradeRightsDialog?.setDismissListener { gradeRightsDialog = null }
            }
            FragmentUtils.showDialogSafely(supportFragmentManager, gradeRightsDialog, "GradeRights")
        }
    }

}
