/*
 * Callbacks BoardPresenter2 uses to report follow changes, login needs and loaded forums.
 */
package cn.sylatec.idxyer.board.biz

import view.AppView

interface BoardView2 : AppView {

    fun onFollowed()

    fun onUnfollowed()

    fun onLoginRequired()

    fun onForumsLoaded()
}
