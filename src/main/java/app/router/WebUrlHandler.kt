/*
 * Claims any http or https URL by opening InfoActivity with the URL in its "url" extra and
 * returning true; for blank or other URLs it returns false.
 */
package app.router

import android.content.Context
import android.content.Intent
import cn.sylatec.idxyer.common.InfoActivity
import routing.BasePresenter
import routing.UrlHandler

class WebUrlHandler : UrlHandler {

    override fun handleUrl(context: Context?, url: String?, presenter: BasePresenter?): Boolean {
        if (url == null || url.isBlank()) {
            return false
        }
        if (url.startsWith("http://")
                || url.startsWith("https://")) {
            val intent = Intent()
            intent.setClass(context, InfoActivity::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
            return true
        }
        return false
    }
}
