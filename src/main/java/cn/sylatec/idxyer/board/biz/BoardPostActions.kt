/*
 * View callbacks for board post screens: sort order, post type, login, next dialog, empty and
 * loading states, and clearing posts.
 */
package cn.sylatec.idxyer.board.biz

import view.AppView

interface BoardPostActions : AppView {
    fun setSortOrder(position: Int)

    fun setPostType(type: Int)

    fun openLoginForResult()

    fun showNextDialog()

    fun showEmpty()

    fun hideLoading()

    fun clearPosts()
}
