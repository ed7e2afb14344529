/*
 * Plain value holder for a user's new-user gift flags: new user, received, and activity exists.
 */
package cn.sylatec.idxyer.openclass.data.model

data class NewUserGiftStatus(
        val isNewUser: Boolean,
        val isReceive: Boolean,
        val existsActivity: Boolean
)
