/*
 * Extracts the Status item from a UserCurrentStatus response for the map step in fetchUserStatus.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import rx.functions.Func1

internal class UserStatusUnwrapper private constructor() : Func1<UserCurrentStatus, UserCurrentStatus.Status> {
    override fun call(userCurrentStatus: UserCurrentStatus): UserCurrentStatus.Status? {
        return unwrap(userCurrentStatus)
    }

    fun unwrap(userCurrentStatus: UserCurrentStatus): UserCurrentStatus.Status? {
        return if (userCurrentStatus == null) {
            null
        } else {
            userCurrentStatus.item
        }
    }

    companion object {
        /**
         * The constructor is private, so this stateless instance is the only one.
         */
        val instance = UserStatusUnwrapper()
    }
}
