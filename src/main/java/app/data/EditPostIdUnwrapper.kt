/*
 * Reads the Long post id from the PublishState returned after an edit, giving null when item is
 * null.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.PublishState
import rx.functions.Func1

internal class EditPostIdUnwrapper private constructor() : Func1<PublishState, Long> {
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
        /**
         * Used by submitPost for type 3.
         */
        val instance = EditPostIdUnwrapper()
    }
}
