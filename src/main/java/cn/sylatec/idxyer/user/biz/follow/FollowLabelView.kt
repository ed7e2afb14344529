/*
 * Callbacks for a followed-labels screen: refresh completion, full and appended label lists,
 * single-label updates, additions and errors.
 */
package cn.sylatec.idxyer.user.biz.follow

import cn.sylatec.idxyer.post.data.model.Label
import view.AppView

interface FollowLabelView: AppView {

    fun onRefreshComplete()

    fun showLabels(labels: List<Label>)

    fun updateLabel(label: Label)

    fun showError(msg: String)

    fun appendLabels(labels: List<Label>)

    fun addLabel(label: Label)
}
