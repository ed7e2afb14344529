/*
 * Reads the Long post id that a new-post PublishState carries in item, or null when it is absent;
 * used by submitPost for type 1.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.PublishState
import rx.functions.Func1

internal class ReleasePostIdUnwrapper private constructor() : Func1<PublishState, Long> {
    override fun call(resultItem: PublishState): Long? {
        return unwrap(resultItem)
    }

    fun unwrap(resultItem: PublishState): Long? {
        return if (resultItem.item != null) {
            resultItem.item
        } else {
            null
        }

    }

    companion object {
        val instance = ReleasePostIdUnwrapper()
    }
}
