/*
 * Unwraps a ResultItemsList of VideoCategory entries into the bare list for fetchVideoCategories;
 * a null items field yields null.
 */
package app.data

import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.post.data.model.VideoCategory
import rx.functions.Func1

internal class VideoCategoryItemsUnwrapper : Func1<ResultItemsList<VideoCategory>, List<VideoCategory>> {
    override fun call(list: ResultItemsList<VideoCategory>): List<VideoCategory>? {
        return unwrap(list)
    }

    fun unwrap(list: ResultItemsList<VideoCategory>): List<VideoCategory>? {
        return list.items ?: return null
    }

    companion object {
        val instance = VideoCategoryItemsUnwrapper()
    }
}
