/*
 * Callbacks LiteraturesPresenter uses to show a page with an end flag, open one item, show text,
 * redraw the row at an index of its list, and show user status.
 */
package cn.sylatec.idxyer.user.biz.documents

import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.user.data.model.Literatures
import view.AppView

interface LiteraturesView : AppView {

    fun showLiteratures(literatures: MutableList<Literatures>, isFinished: Boolean)

    fun showLiterature(literatures: Literatures)

    fun showError(s: String)

    fun refreshItem(position: Int)

    fun showStatus(status: UserCurrentStatus.Status, literatures: Literatures)

}
