package app.router

import account.UserManager
import android.content.Context
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import routing.BasePresenter
import routing.UrlHandler

class LoginUrlHandler : UrlHandler {

    /**
     * A true result stops routing, so the login screen replaces the requested page.
     */
    override fun handleUrl(context: Context?, url: String?, presenter: BasePresenter?): Boolean {
        // 这种情况不做处理
        if (presenter == null) {
            // Without a presenter there is no way to check needLogin, so the URL is left
            // to the router and the page opens.
            return false
        }
        // 判断是否需要登录
        if (presenter.needLogin()) {
            if (!UserManager.getInstance().isLoggedIn()) {
                SSOLoginActivity.start(context)
                return true
            }
        }
        // Logged in, or no login required: let the router continue to the page.
        return false
    }
}
