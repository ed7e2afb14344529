package cn.sylatec.idxyer.board.biz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import app.util.gone
import app.util.loadRound
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.BoardInfo
import kotlinx.android.synthetic.main.activity_board_detail.*

/**
 * A board: its title, picture, counts and description, a follow button, its active users, the
 * sub-boards to filter by, and its posts in tabs (all, hot, essence, and jobs on a recruiting
 * board).
 */
class BoardDetailActivity : BaseBindPresenterActivity<BoardPresenter>(), BoardView {

    private var boardId = 0
    private var pagerAdapter: BoardPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_detail)
        boardId = intent.getIntExtra(KEY_BOARD_ID, 0)
        board_detail_follow_tv.setOnClickListener { mPresenter.toggleFollow(boardId) }
        board_detail_active_user_tv.setOnClickListener { ActiveUserActivity.start(this, boardId) }
        board_detail_error_tv.setOnClickListener { load() }
        load()
    }

    private fun load() {
        board_detail_error_tv.gone()
        board_detail_loading_pb.visible()
        mPresenter.boardId = boardId
        mPresenter.loadBoardInfo()
        mPresenter.loadSubBoards()
    }

    override fun showNextDialog() {
        board_detail_loading_pb.gone()
    }

    override fun showBoardInfo(boardInfo: BoardInfo) {
        setToolbarTitle(boardInfo.shortTitle ?: boardInfo.title ?: "")
        board_detail_title_tv.text = boardInfo.title
        board_detail_avatar_iv.loadRound(boardInfo.boardAvatar, 4)
        board_detail_count_tv.text = getString(R.string.board_detail_counts, boardInfo.postCount, boardInfo.followCount ?: 0)
        board_detail_desc_tv.text = boardInfo.shortDesc
        showFollow(boardInfo.followStatus)
        if (pagerAdapter == null) {
            mPresenter.initTabsTitle(boardInfo.extras?.isJobMD == true)
            pagerAdapter = BoardPagerAdapter(supportFragmentManager, mPresenter.mTabsTitle, boardId)
            board_detail_pager.adapter = pagerAdapter
            board_detail_tabs.setupWithViewPager(board_detail_pager)
        }
    }

    override fun onFollowChanged(follow: Boolean, boardId: Int) {
        showFollow(follow)
        ToastUtils2.show(this, if (follow) R.string.subscribe_board_success_tips else R.string.unsubscribe_board_success_tips)
    }

    private fun showFollow(follow: Boolean) {
        board_detail_follow_tv.setText(if (follow) R.string.already_followed else R.string.follow)
    }

    override fun showError(error: String?) {
        board_detail_loading_pb.gone()
        board_detail_error_tv.visible()
        board_detail_error_tv.text = error ?: getString(R.string.bbs_load_error)
    }

    /** One chip a sub-board; the chosen one filters the posts of the first tab. */
    override fun onSubBoardsLoaded() {
        board_detail_sub_boards_ll.removeAllViews()
        mPresenter.subBoards.forEach { sub ->
            val chip = layoutInflater.inflate(R.layout.item_board_sub_board, board_detail_sub_boards_ll, false) as TextView
            chip.text = sub.title
            chip.isSelected = sub.id == mPresenter.selectedSubBoardId
            chip.setOnClickListener {
                mPresenter.selectedSubBoardId = sub.id
                onSubBoardsLoaded()
                pagerAdapter?.getFragmentAt(0)?.refreshPosts()
            }
            board_detail_sub_boards_ll.addView(chip)
        }
        board_detail_sub_boards_ll.visibility = if (mPresenter.subBoards.isEmpty()) View.GONE else View.VISIBLE
    }

    /** A post list failed to load. */
    fun detachView() {
        ToastUtils2.show(this, R.string.bbs_load_error)
    }

    companion object LAUNCHER {
        const val KEY_BOARD_ID = "key_board_id"
        const val KEY_SOURCE_TYPE = "key_source_type"
        const val KEY_FROM_FAVORITE = "key_from_favorite"

        @JvmStatic
        fun launch(context: Context, boardId: Int) {
            context.startActivity(intent(context, boardId))
        }

        @JvmStatic
        fun startFromContext(context: Context, boardId: Int) = launch(context, boardId)

        /** Opened from a feed tab: [sourceType] tells which, [fromFavorite] that it is a followed board. */
        @JvmStatic
        fun start(fragment: Fragment, boardId: Int, sourceType: Int, fromFavorite: Boolean) {
            val context = fragment.context ?: return
            fragment.startActivity(intent(context, boardId)
                    .putExtra(KEY_SOURCE_TYPE, sourceType)
                    .putExtra(KEY_FROM_FAVORITE, fromFavorite))
        }

        @JvmStatic
        fun launchFromFragment(fragment: Fragment, boardId: Int, requestCode: Int) {
            val context = fragment.context ?: return
            fragment.startActivityForResult(intent(context, boardId), requestCode)
        }

        private fun intent(context: Context, boardId: Int) =
                Intent(context, BoardDetailActivity::class.java).putExtra(KEY_BOARD_ID, boardId)
    }
}
