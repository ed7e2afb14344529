/*
 * Shows a board's moderators, talent users and professional users in three lists fed from the
 * presenter's boardInfo. onCreate wires the views and adapters, then asks the presenter to load
 * the board. The presenter answers through the BoardPostActions callbacks, which either render the
 * sections or show the empty layout. Other callbacks show a message and refresh the list picked by
 * an index.
 */
package cn.sylatec.idxyer.board.biz

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.ObservableScrollView
import cn.sylatec.core.widget.dialog.CustomDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity
import cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivity
import kotlinx.android.synthetic.main.activity_board_active_user.*
import message.MessageUtils
import org.jetbrains.anko.startActivity
import account.UserManager

class ActiveUserActivity : BaseBindPresenterActivity<BoardDetailPresenter>(), BoardPostActions {
    /**
     * All three adapters are lateinit and are created in detachView, which must run before any
     * presenter callback touches them.
     */
    private lateinit var moderatorAdapter: ModeratorAdapter
    private lateinit var talentAdapter: ActiveUserAdapter
    private lateinit var activeAdapter: ActiveUserAdapter

    companion object {
        @JvmStatic
        fun start(context: Context, boardId: Int) {
            context.startActivity<ActiveUserActivity>("boardId" to boardId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_active_user)
        // Views and adapters are set up before loading, since showNextDialog and the index
        // callbacks call the adapters. A missing extra leaves boardId at 0, and with no presenter
        // nothing is loaded.
        detachView()
        mPresenter?.run {
            boardId = intent.getIntExtra("boardId", 0)
            loadBoardInfo()
        }
    }

    fun detachView() {
        // Each adapter is given the presenter rather than a list, and showNextDialog only notifies
        // them without passing data.
        moderatorAdapter = ModeratorAdapter(mPresenter)
        rv_moderators.isNestedScrollingEnabled = false
        rv_moderators.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_moderators.adapter = moderatorAdapter
        // overlap the moderator avatars after the first one
        rv_moderators.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every avatar but the first gets a negative left offset of 16dp, which is -48px
                // at density 3, so each one overlaps the one before.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = -DensityUtils.dp2px(this@ActiveUserActivity, 16f)
                }
            }
        })

        talentAdapter = ActiveUserAdapter(mPresenter, true)
        rv_talent.isNestedScrollingEnabled = false
        rv_talent.layoutManager = LinearLayoutManager(this)
        rv_talent.adapter = talentAdapter

        activeAdapter = ActiveUserAdapter(mPresenter, false)
        rv_professional_user.isNestedScrollingEnabled = false
        rv_professional_user.layoutManager = LinearLayoutManager(this)
        rv_professional_user.adapter = activeAdapter

        swipe_refresh_active_user.run {
            // A pull repeats the same board load, and the spinner is stopped in showNextDialog or
            // showEmpty.
            setOnRefreshListener {
                mPresenter?.loadBoardInfo()
            }
        }

        sv_active_user.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
            override fun onScrollChanged2(scrollView: ObservableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                // The shadow shows only while the scroll view is scrolled away from its top.
                if (y > 0) {
                    iv_shadow.visible()
                } else {
                    iv_shadow.gone()
                }
            }
        })

        tv_professional_user_tips.setOnClickListener {
            CustomDialog.Builder()
                .setTitle(getString(R.string.board_active_user_dialog_title))
                .setImage(R.drawable.top_dxy_img)
                .setContent(getString(R.string.board_active_user_dialog_desc))
                .setTips(getString(R.string.board_active_user_dialog_tips))
                .setCancelable(false)
                .show(supportFragmentManager)
        }

        tv_talent_tips.setOnClickListener {
            // Talents go to the task center and other users to the rights page.
            if (UserManager.getInstance().isTalent()) {
                TalentTaskCenterActivity.start(this)
            } else {
                TalentRightsActivity.start(this)
            }
        }

        // Posted so the indicator is set once the view is attached. setRefreshing does not invoke
        // the refresh listener, because the load was already started in onCreate.
        swipe_refresh_active_user.post {
            swipe_refresh_active_user.setRefreshing(true)
        }
    }

    /**
     * Renders the loaded board: each section is shown only when its list is non-null and
     * non-empty, and only then is that list's adapter notified.
     */
    override fun showNextDialog() {
        setToolbarTitle(mPresenter?.boardInfo?.shortTitle ?: "")
        if (swipe_refresh_active_user.isRefreshing()) {
            swipe_refresh_active_user.setRefreshing(false)
        }

        // Set by any visible section; if all three are hidden, the empty tips replace the whole
        // refreshable area.
        var hasUser = false

        val moderators = mPresenter?.boardInfo?.moderators
        if (moderators != null) {
            if (!moderators.isEmpty()) {
                moderatorAdapter.notifyDataSetChanged()
                hasUser = true
                cl_moderators.visible()
            } else {
                cl_moderators.gone()
            }
        } else {
            cl_moderators.gone()
        }

        val talentUsers = mPresenter?.boardInfo?.talentUsers
        if (talentUsers != null) {
            if (!talentUsers.isEmpty()) {
                talentAdapter.notifyDataSetChanged()
                hasUser = true
                cl_talent.visible()
            } else {
                cl_talent.gone()
            }
        } else {
            cl_talent.gone()
        }

        val professionalUsers = mPresenter?.boardInfo?.professionalUsers
        if (professionalUsers != null) {
            if (!professionalUsers.isEmpty()) {
                activeAdapter.notifyDataSetChanged()
                hasUser = true
                cl_professional_user.visible()
            } else {
                cl_professional_user.gone()
            }
        } else {
            cl_professional_user.gone()
        }

        if (hasUser) {
            layout_no_active_tips.gone()
            swipe_refresh_active_user.visible()
        } else {
            layout_no_active_tips.visible()
            // Hiding the refresh layout also removes pull-to-refresh until it is shown again.
            swipe_refresh_active_user.gone()
        }
    }

    override fun showEmpty() {
        if (swipe_refresh_active_user.isRefreshing()) {
            swipe_refresh_active_user.setRefreshing(false)
        }

        layout_no_active_tips.visible()
        swipe_refresh_active_user.gone()
    }

    override fun openLoginForResult() {
        super.openLoginForResult()
    }

    /**
     * Index 0, 1 and 2 pick the moderator, talent and professional user list, and any other value
     * only shows the message. The whole list is redrawn since no item position is passed.
     */
    override fun setSortOrder(type: Int) {
        ToastUtils2.show(this, R.string.subscribe_user_success_tips)
        when (type) {
            0 -> moderatorAdapter.notifyDataSetChanged()
            1 -> talentAdapter.notifyDataSetChanged()
            2 -> activeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only shows the failure message; no list is refreshed.
     */
    override fun hideLoading() {
        MessageUtils.show(this, R.string.follow_fail)
    }

    /**
     * Uses the same index mapping as setSortOrder, with a different success message.
     */
    override fun setPostType(type: Int) {
        ToastUtils2.show(this, R.string.unsubscribe_user_success_tips)
        when (type) {
            0 -> moderatorAdapter.notifyDataSetChanged()
            1 -> talentAdapter.notifyDataSetChanged()
            2 -> activeAdapter.notifyDataSetChanged()
        }
    }

    override fun clearPosts() {
        MessageUtils.show(this, R.string.follow_cancel_fail)
    }
}
