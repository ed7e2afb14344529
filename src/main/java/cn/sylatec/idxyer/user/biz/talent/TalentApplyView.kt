/*
 * Callbacks for the credentials screen: the loaded credentials or an error message.
 */
package cn.sylatec.idxyer.user.biz.talent

import cn.sylatec.core.model.CredentialsBean
import view.AppView

interface TalentApplyView: AppView {
    fun showCredentials(bean: CredentialsBean)

    fun showError(errorMsg: String)
}
