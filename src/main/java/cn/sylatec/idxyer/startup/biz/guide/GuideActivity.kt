/*
 * Runs the onboarding guide screen, where the user picks a section in the left list and boards in
 * the right list. Both adapters read and change one piece of shared state: the presenter's map
 * from section id to selected board ids. onCreate works out where the screen was launched from,
 * builds the two lists, may show a one-time privacy dialog, and then asks the presenter to load
 * data. The start button gathers the selected boards from every section, saves them, and passes
 * them to commitAttention. The presenter ends the screen through detachView.
 */
package cn.sylatec.idxyer.startup.biz.guide

import account.UserManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import app.util.invisible
import app.util2.TimeFormatter
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.main.MainActivity
import kotlinx.android.synthetic.main.activity_guide.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import sso.legacy.LegacyValue

class GuideActivity : BaseBindPresenterActivity<GuidePresenter>(), GuideView {

    companion object {
        /**
         * Extra key that startWithCaller writes and that onCreate compares against startupCaller
         * to set fromStartup.
         */
        private val callerKey: String = "key_caller"
        private val startupCaller: String = "startup_activity"

        fun getCallerKey(): String {
            return callerKey
        }

        fun getStartupCaller(): String {
            return startupCaller
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }

        fun startWithCaller(context: Context, caller: String) {
            val intent = Intent(context, GuideActivity::class.java)
            intent.putExtra(getCallerKey(), caller)
            context.startActivity(intent)
        }
    }

    lateinit var mCategoryAdapter: GuideCategoryAdapter
    lateinit var mBoardAdapter: GuideBoardAdapter
    /**
     * True only when the screen was launched through startWithCaller with startupCaller; it
     * decides whether detachView opens the main screen before finishing.
     */
    private var fromStartup: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        // Paired with unregister in onDestroy; because onEvent is sticky, a LegacyValue posted
        // earlier is delivered during this call, before loadGuideData runs.
        EventBus.getDefault().register(this)
        
        /** 隐藏toolbar和分割线 **/
        toolbar.visibility = View.GONE
        viewLine.visibility = View.GONE
        // A missing extra gives null, so the comparison is false; screens opened with start()
        // therefore never open the main screen when they finish.
        fromStartup = getStartupCaller() == intent.getStringExtra(getCallerKey())
        setupRecyclerViews()
        showPrivacyDialog()
        mPresenter.loadGuideData()
    }

    private fun setupRecyclerViews() {

        // The login link is hidden when already logged in; onResume repeats this check so the link
        // also hides after returning from a login.
        if (UserManager.getInstance().isLogin) {
            tv_have_account.visibility = View.INVISIBLE
        }

        mCategoryAdapter = GuideCategoryAdapter(mPresenter)
        mBoardAdapter = GuideBoardAdapter(mPresenter)

        run {
            rv_guide_category.layoutManager = LinearLayoutManager(this)
            rv_guide_category.adapter = mCategoryAdapter
            rv_guide_board.layoutManager = LinearLayoutManager(this)
            rv_guide_board.adapter = mBoardAdapter
        }
        tv_have_account.setOnClickListener { openLogin() }

        tv_start_user.setOnClickListener {
            // The LinkedHashSet keeps the first-seen order and drops ids picked in more than one
            // section, e.g. sections {1: [-1, 3, 4], 2: [4, 7]} give "3,4,7".
            var unique = LinkedHashSet<Int>()
            val presenter = mPresenter
            if (presenter != null) {
                for (entry in presenter.getSectionBoards().entries) {
                    if (!entry.value.isEmpty()) {
                        // 排除代表“全部”的 -1
                        var list: List<Int> = entry.value.filter { it != -1 }
                        unique.addAll(list)
                    }
                }
                // With nothing selected, an empty string is both stored and committed.
                var boardString = if (unique.isEmpty()) "" else TextUtils.join(",", unique)
                PreferencesHelper.getInstance().putString("guide_board_ids", boardString)
                presenter.commitAttention(boardString, "")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (UserManager.getInstance().isLogin) {
            tv_have_account.invisible()
        }
    }

    private fun showPrivacyDialog() {
        // Shown only to logged-out users and only once, because the flag is set right after show()
        // no matter which button is pressed.
        if (!UserManager.getInstance().isLogin && !PreferencesHelper.getInstance().getBoolean("sp_has_show_privacy_policy_dialog", false)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.text_privacy_agreement)
                .setMessage(R.string.text_privacy_agreement_content)
                .setNegativeButton(R.string.i_know_ok, NoOpClickListener())
                .setPositiveButton(R.string.text_open_agreement) { dialog, which ->
                    var policyUrl = getString(R.string.sso_dxy_service_privacy_policy_url, TimeFormatter.getTodayDateInt())
                    InfoActivity.startWithShare(this, policyUrl, "", false)
                }
                .show()
            PreferencesHelper.getInstance().putBoolean("sp_has_show_privacy_policy_dialog", true)
        }
    }

    /**
     * Declared in GuideView for the presenter to call; it finishes the guide and first starts
     * MainActivity only when fromStartup is true.
     */
    override fun detachView() {
        if (fromStartup) {
            MainActivity.start(this)
        }
        finish()
    }

    override fun setStartUserEnabled(enabled: Boolean) {
        tv_start_user.isEnabled = enabled
    }

    /**
     * Despite its name, this only redraws the whole category list.
     */
    override fun showNextDialog() {
        mCategoryAdapter.notifyDataSetChanged()
    }

    override fun refreshBoards() {
        mBoardAdapter.notifyDataSetChanged()
    }

    override fun notifyCategoryChanged(position: Int) {
        mCategoryAdapter.notifyItemChanged(position)
    }

    /**
     * Writes the flag as true; nothing in this class reads it.
     */
    override fun markAcademicFollowTabShown() {
        PreferencesHelper.getInstance().putBoolean("sp_on_academic_follow_tab", true)
    }

    /**
     * Being sticky, this receives the last posted LegacyValue even if it was posted before
     * registration; it is removed afterwards so a later registration does not get it again.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: LegacyValue) {
        if (event.value == -1) {
            mPresenter.checkSpecialGuide()
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handler for the negative button; the dialog dismisses itself on a button click, so nothing
     * else is needed.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
