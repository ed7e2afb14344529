/*
 * Shows every forum group as a tab page. onCreate reads the starting index from the intent and
 * asks ForumListPresenter to load forums. detachView later builds the pager from presenter.forums
 * and binds the tab strip to it. BoardPagerAdapter keeps the presenter and reads its forums list
 * for page count, titles and pages, so the list has to be filled before detachView runs. Tab taps
 * only send an analytics event; page switching is left to the tab strip's binding to the pager.
 */
package cn.sylatec.idxyer.board.biz

import analytics.PageEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.activity_all_boards.*

class BoardAllActivity : BaseBindPresenterActivity<ForumListPresenter>(), ForumListView {
    // Used as a tab index, not matched against group ids: start(context, 2) opens on the third
    // tab, and 0 is used when the extra is missing.
    private var boardId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_boards)
        boardId = intent.getIntExtra("key_board_id", 0)
        mPresenter.loadForums()
    }

    override fun detachView() {
        val fragmentManager = supportFragmentManager ?: return
        board_all_pager.adapter = BoardPagerAdapter(fragmentManager, mPresenter)
        board_all_tabs.setViewPager(board_all_pager)
        board_all_tabs.setTabSelectListener(object : DxyTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The tapped position indexes presenter.forums directly, which matches the tabs
                // because the pager adapter builds its pages from the same list in the same order.
                PageEvent.newBuilder("app_e_bbs_board_group_tab", "app_p_explore")
                        .setObjectId(mPresenter.forums[position].groupId.toString())
                        .setObjectName(mPresenter.forums[position].groupTitle)
                        .send()
            }
        })
        board_all_tabs.currentTab = boardId
        board_all_tabs.updateTabs(true)
    }

    companion object {
        fun start(context: Context, boardId: Int) {
            val intent = Intent(context, BoardAllActivity::class.java)
            intent.putExtra("key_board_id", boardId)
            context.startActivity(intent)
        }
    }

    class BoardPagerAdapter(fm: FragmentManager,
                            private val presenter: ForumListPresenter)
        : android.support.v4.app.FragmentPagerAdapter(fm) {
        /**
         * Each page is a new BoardListFragment filled with that group's boards, index and title
         * through its chained setters; the group id goes into its arguments.
         */
        override fun getItem(position: Int): android.support.v4.app.Fragment = BoardListFragment.newInstance(presenter.forums[position].groupId)
                .setDetails(presenter.forums[position].boards)
                .setPosition(position)
                .setGroupTitle(presenter.forums[position].groupTitle)

        override fun getCount(): Int {
            return presenter.forums.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return presenter.forums[position].groupTitle
        }
    }

}
