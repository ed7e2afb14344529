/*
 * Holds the board screen's state and loads it: board info, follow status, sub-boards and tab
 * titles. loadBoardInfo fills shortTitle, followed and specialCategoryId from the response, then
 * either shows the board or shows its permission message. toggleFollow builds on the followed flag
 * that this load sets.
 */
package cn.sylatec.idxyer.board.biz

import app.error.ApiError
import board.data.BoardRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.board.data.model.BoardInfo
import cn.sylatec.idxyer.board.data.model.SubBoardBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class BoardPresenter(private val boardDataManger: BoardRepository) : BasePresenter<BoardView>() {

    companion object {

    }

    /**
     * lateinit: reading it before initTabsTitle throws UninitializedPropertyAccessException.
     */
    lateinit var mTabsTitle: Array<String>
    var boardId: Int = 0
    var boardInfo: BoardInfo? = null
    var specialCategoryId: Int? = null
    var shortTitle: String? = ""
    var followed = false
    val subBoards = arrayListOf<SubBoardBean>()
    var selectedSubBoardId = 0

    /**
     * Gives four titles when hasRecruit is true and three otherwise; the extra recruiting title is
     * always last.
     */
    fun initTabsTitle(hasRecruit: Boolean) {
        if (hasRecruit) {
            mTabsTitle = arrayOf("全部帖子", "热门", "精华", "招聘")
        } else {
            mTabsTitle = arrayOf("全部帖子", "热门", "精华")
        }
    }

    fun loadBoardInfo() {
        subscribe(boardDataManger.loadBoardInfo(boardId), object : DataCallback<BoardInfo>() {
            override fun onSuccess(boardInfo: BoardInfo) {
                this@BoardPresenter.boardInfo = boardInfo
                shortTitle = boardInfo.shortTitle
                followed = boardInfo.followStatus
                // Only the first special category's id is kept; an empty or null list leaves
                // specialCategoryId at its earlier value.
                boardInfo.specialCategories?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    specialCategoryId = it[0].id
                }
                // The fields above are already updated even when permission is refused, that is
                // when errCode is not 0.
                if (boardInfo.boardPerm.errCode == 0) {
                    view?.showNextDialog()
                    view?.showBoardInfo(boardInfo)
                } else {
                    view?.showError(boardInfo.boardPerm.errMsg)
                }

            }

            override fun onError(error: ApiError?): Boolean {
                view?.showError(error?.content)
                return true
            }
        })
    }

    fun toggleFollow(boardId: Int) {
        // Asks for the opposite of followed and flips the local flag only on success. The boardId
        // parameter, not the property, is what gets sent and reported.
        subscribe(boardDataManger.followBoard(boardId, !followed), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(aLong: ResponseDataUnsure) {
                followed = !followed
                view?.onFollowChanged(followed, boardId)
            }

            override fun onError(error: ApiError?): Boolean {
                return false
            }
        })
    }

    fun loadSubBoards() {
        subscribe(boardDataManger.loadSubBoards(boardId), object : DataCallback<List<SubBoardBean>>() {
            override fun onSuccess(data: List<SubBoardBean>) {
                // On a non-empty result an entry with id 0 is put first, matching
                // selectedSubBoardId's default of 0. An empty result leaves the list empty, and
                // the view is not told.
                subBoards.clear()
                if (data.isNotEmpty()) {
                    subBoards.add(SubBoardBean(0, "全部帖子"))
                    subBoards.addAll(data)
                    view?.onSubBoardsLoaded()
                }
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }
}
