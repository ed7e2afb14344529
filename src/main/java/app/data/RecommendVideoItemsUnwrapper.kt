/*
 * Extracts the items list from a ResultItemsList of recommended videos so fetchRecommendVideoList
 * emits a plain list, or null when items is null.
 */
package app.data

import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import rx.functions.Func1

internal class RecommendVideoItemsUnwrapper : Func1<ResultItemsList<RecommendVideoData>, List<RecommendVideoData>> {
    override fun call(list: ResultItemsList<RecommendVideoData>): List<RecommendVideoData>? {
        return unwrap(list)
    }

    fun unwrap(list: ResultItemsList<RecommendVideoData>): List<RecommendVideoData>? {
        return list.items ?: return null
    }

    companion object {
        /**
         * Shared instance passed to map.
         */
        val instance = RecommendVideoItemsUnwrapper()
    }
}
