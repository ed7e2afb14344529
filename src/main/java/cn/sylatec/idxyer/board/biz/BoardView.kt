package cn.sylatec.idxyer.board.biz

import cn.sylatec.idxyer.board.data.model.BoardInfo
import view.AppView

/**
 * Callbacks that BoardPresenter drives: board info display, follow changes, errors and sub-board
 * loading.
 */
interface BoardView : AppView {
    fun showBoardInfo(boardInfo: BoardInfo)
    fun onFollowChanged(follow: Boolean, boardId: Int)
    fun showError(error: String?)
    fun showNextDialog()
    fun onSubBoardsLoaded()
}
