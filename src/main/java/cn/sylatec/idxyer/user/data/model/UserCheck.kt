/*
 * Extends BaseState with a single completed flag that defaults to false.
 */
package cn.sylatec.idxyer.user.data.model

import cn.sylatec.core.model.BaseState

class UserCheck : BaseState() {
    var completed: Boolean = false
}
