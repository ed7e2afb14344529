/*
 * Strips the ResultItem envelope from a moderator authority response so fetchModeratorAuthority
 * emits the ModeratorAuthority itself.
 */
package app.data

import cn.sylatec.core.model.ResultItem
import cn.sylatec.idxyer.post.data.model.ModeratorAuthority
import rx.functions.Func1

internal class ModeratorAuthorityUnwrapper private constructor() : Func1<ResultItem<ModeratorAuthority>, ModeratorAuthority> {
    override fun call(data: ResultItem<ModeratorAuthority>): ModeratorAuthority? {
        return unwrap(data)
    }

    fun unwrap(data: ResultItem<ModeratorAuthority>): ModeratorAuthority? {
        return if (data == null) {
            null
        } else {
            data.item
        }
    }

    companion object {
        /**
         * The private constructor makes this the only instance; every map call reuses it.
         */
        val instance = ModeratorAuthorityUnwrapper()
    }
}
