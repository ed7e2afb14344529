package manager

import account.UserManager

/**
 * 本次运行中的运营活动状态：当前活动的类型、页面地址，以及搜索页活动角标的开关与样式。
 * 会员身份取自当前会话。
 */
class GlobalVarManager private constructor() {

    companion object {
        private val instance = GlobalVarManager()

        @JvmStatic
        fun getInstance(): GlobalVarManager = instance
    }

    /** 活动类型，0 为没有活动 */
    var activityType = 0

    /** 活动页面地址 */
    var url = ""

    /** 活动角标是否开启，及其类型和样式 */
    var isEnabled = false
    var type = 0
    var style = 0

    fun isMember(): Boolean = UserManager.getInstance().isMember
}
