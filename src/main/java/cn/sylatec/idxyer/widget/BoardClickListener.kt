/*
 * Click handler for a board tile that reports the bound ForumDetail and its list position to the
 * ForumListener; with a null listener a click does nothing.
 */
package cn.sylatec.idxyer.widget

import android.view.View
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners
import cn.sylatec.idxyer.post.data.model.ForumDetail

internal class BoardClickListener(
    private val detail: ForumDetail,
    private val boardView: LatestReadBoardView,
    private val detail1: ForumDetail,
    private val listener: DiscoveryListeners.ForumListener?,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onForumClick(this@BoardClickListener.detail, this@BoardClickListener.position)
    }
}
