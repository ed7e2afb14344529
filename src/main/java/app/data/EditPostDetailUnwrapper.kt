/*
 * Unwraps EditPostData to its EditPostDetail item, or null when no item is present, for the map
 * step of fetchPostBeforeEdit.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.EditPostData
import cn.sylatec.idxyer.post.data.model.EditPostDetail
import rx.functions.Func1

internal class EditPostDetailUnwrapper private constructor() : Func1<EditPostData, EditPostDetail> {
    override fun call(editPostData: EditPostData): EditPostDetail? {
        return unwrap(editPostData)
    }

    fun unwrap(editPostData: EditPostData): EditPostDetail? {
        return editPostData.item ?: return null
    }

    companion object {
        /**
         * Sole instance; the constructor is private.
         */
        val instance = EditPostDetailUnwrapper()
    }
}
