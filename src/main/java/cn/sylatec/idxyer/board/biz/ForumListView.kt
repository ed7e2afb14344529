package cn.sylatec.idxyer.board.biz

import view.AppView

/**
 * The one callback ForumListPresenter makes after forums load.
 */
interface ForumListView : AppView {
    fun detachView()
}
