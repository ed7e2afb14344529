/*
 * Callbacks a rights presenter uses to show a rights flag, an error message, or a change.
 */
package cn.sylatec.idxyer.user.biz.person

import view.AppView

interface RightsView : AppView {
    fun showRights(rights: Boolean?)
    fun showRightsError(msg: String?)
    fun onRightsChanged()
}
