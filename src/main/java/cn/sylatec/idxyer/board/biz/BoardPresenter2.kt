/*
 * Holds the boards of one forum group and handles following and unfollowing them. loadForums
 * fetches all forums, keeps only the group at currentGroupIndex and refills boards in place, which
 * ForumListAdapter reads through getBoards2. toggleFollow checks login, tracks the action under
 * tabName and hands off to requestFollow, whose success updates the board's flag and notifies the
 * view.
 */
package cn.sylatec.idxyer.board.biz

import account.UserManager
import analytics.PageEvent
import app.data.DataRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import errorcallback.DataCallback
import board.data.BoardRepository
import cn.sylatec.idxyer.post.data.model.ForumDetail
import cn.sylatec.idxyer.post.data.model.ForumGroup
import cn.sylatec.idxyer.post.data.model.Forums
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class BoardPresenter2(private var boardDataManager: BoardRepository) :
    BasePresenter<BoardView2>() {

    /**
     * Cleared and refilled, never replaced, so anyone holding the list from getBoards2 sees each
     * reload.
     */
    private val boards = ArrayList<ForumDetail>()
    /**
     * Must hold a valid group index before loadForums delivers data, since handleForums indexes
     * the group list with it directly.
     */
    var currentGroupIndex = -1
    /**
     * Sent as tab_name with every follow, unfollow and board-click event.
     */
    var tabName: String = ""

    fun getBoards2(): ArrayList<ForumDetail> {
        return boards
    }

    /**
     * Guests get onLoginRequired and nothing is tracked; positions at or past the end are ignored.
     * The request asks for the opposite of the current flag, e.g. a followed board sends false.
     */
    fun toggleFollow(position: Int) {
        val userManager = UserManager.getInstance()
        if (userManager.needsLogin()) {
            view?.onLoginRequired()
            return
        }
        if (position < boards.size) {
            val detail = boards[position]
            if (detail.boardFollowed) {
                PageEvent.newBuilder(
                    "app_e_bbs_board_unfollow",
                    "app_p_explore"
                ).setTarget(detail.boardId.toString())
                    .params(mapOf(Pair("tab_name", tabName)))
                    .track()
                requestFollow(position, detail.boardId, false)
            } else {
                PageEvent.newBuilder(
                    "app_e_bbs_board_follow",
                    "app_p_explore"
                ).setTarget(detail.boardId.toString())
                    .params(mapOf(Pair("tab_name", tabName)))
                    .track()
                requestFollow(position, detail.boardId, true)
            }
        }
    }

    fun requestFollow(
        position: Int, boardId: Int,
        followed: Boolean
    ) {
        subscribe(
            boardDataManager.followBoard(boardId, followed),
            object : DataCallback<ResponseDataUnsure>() {
                public override fun onSuccess(data: ResponseDataUnsure) {
                    // Rechecks the position because a reload may have shrunk boards while the
                    // request was in flight; the view is notified even when no row was updated.
                    val size = boards.size
                    if (position in 0 until size) {
                        boards[position].boardFollowed = followed
                    }
                    if (followed) {
                        view?.onFollowed()
                    } else {
                        view?.onUnfollowed()
                    }
                }

                public override fun onError(apiError: ApiError?): Boolean {
                    return false
                }
            })
    }

    fun loadForums() {
        // Results are observed on the main thread, so changes to boards and the view callback
        // happen there.
        DataRepository.getInstance().getForums()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any?>(this) {
                override fun shouldInterceptError(error: ApiError?): Boolean {
                    return true
                }

                override fun onNext(`object`: Any?) {
                    handleForums(`object` as Forums?)
                }

                fun handleForums(forums: Forums?) {
                    // A null response, an empty group list or a group with null boards leaves
                    // boards untouched and sends no onForumsLoaded.
                    if (forums != null) {
                        val items: List<ForumGroup>? = forums.items
                        if (items != null && !items.isEmpty()) {
                            val group = items[currentGroupIndex]
                            val groupBoards: List<ForumDetail>? = group.boards
                            if (groupBoards != null) {
                                boards.clear()
                                boards.addAll(groupBoards)
                                view?.onForumsLoaded()
                            }
                        }
                    }
                }
            })
    }
}
