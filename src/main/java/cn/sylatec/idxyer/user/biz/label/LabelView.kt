/*
 * These are the callbacks LabelPresenter invokes through view2 to deliver the label, pages of
 * items, followed ids, follow results and load failures.
 */
package cn.sylatec.idxyer.user.biz.label

import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Label
import view.AppView

interface LabelView : AppView {
    fun showLabel(label: Label)
    fun showAcademicItems(items: List<AcademicItemBean>)
    fun showLabelIds(labelIds: IntArray)
    fun onFollowSuccess(label: Label)
    fun appendAcademicItems(items: List<AcademicItemBean>)
    fun onUnfollowSuccess(label: Label)
    fun showLoadError()
}
