/*
 * Callbacks driven by FollowPresenter: the first and next pages of followed boards, load errors,
 * and a board whose follow toggle succeeded.
 */
package cn.sylatec.idxyer.user.biz.follow

import cn.sylatec.idxyer.board.data.model.BoardItemBean
import view.AppView

interface FollowListView : AppView {

    fun showFirstPage(list: MutableList<BoardItemBean>)

    fun showNextPage(list: MutableList<BoardItemBean>)

    fun showError(msg: String)

    fun showLoadMoreError(msg: String)

    fun onFollowToggled(item: BoardItemBean)
}
