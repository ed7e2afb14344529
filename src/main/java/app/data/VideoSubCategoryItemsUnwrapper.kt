/*
 * Turns a ResultItemsList of VideoSubCategory entries into the plain list used by
 * fetchVideoSubCategories, or into null when the list is missing.
 */
package app.data

import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.post.data.model.VideoSubCategory
import rx.functions.Func1

internal class VideoSubCategoryItemsUnwrapper : Func1<ResultItemsList<VideoSubCategory>, List<VideoSubCategory>> {
    override fun call(list: ResultItemsList<VideoSubCategory>): List<VideoSubCategory>? {
        return unwrap(list)
    }

    fun unwrap(list: ResultItemsList<VideoSubCategory>): List<VideoSubCategory>? {
        return list.items ?: return null
    }

    companion object {
        val instance = VideoSubCategoryItemsUnwrapper()
    }
}
