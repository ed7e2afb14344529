/*
 * Opens a promotional URL when clicked: members get memberAdvertiseUrl(0) and everyone else gets
 * advertiseUrl(0), both opened through the anchor view's context.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import account.UserManager
import android.view.View
import config.UrlConfig
import app.util2.UrlJumper

class MemberClickListener(val anchor: View): View.OnClickListener {
    override fun onClick(v: View?) {
        if (UserManager.getInstance().isMember()) {
            UrlJumper.openSchemeUrl(anchor.context, UrlConfig.memberAdvertiseUrl(0))
        } else {
            UrlJumper.openSchemeUrl(anchor.context, UrlConfig.advertiseUrl(0))
        }
    }
}
