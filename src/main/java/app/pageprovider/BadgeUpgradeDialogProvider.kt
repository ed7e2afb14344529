/*
 * Answers any non-null request with code 0 and a newly built badge upgrade dialog.
 */
package app.pageprovider

import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

class BadgeUpgradeDialogProvider : Handler2<Any> {
    fun pageName(): String = "badgeUpgradeDialog"

    override fun execute(builder: RequestBuilder<Any>?): ActionResult<*>? {
        // Null builder: returns null, not an ActionResult.
        builder ?: return null
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            setObject(BadgeUpgradeDialog.newInstance(1))
        }.build()
    }

    /**
     * False for every builder.
     */
    override fun isEnabled(builder: RequestBuilder<Any>?): Boolean = false
}
