/*
 * Maps a LiteraturesDetail response to its inner Detail, or to null when item is missing, as the
 * map step of fetchLiteraturesDetail.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.LiteraturesDetail
import rx.functions.Func1

internal class LiteraturesDetailUnwrapper : Func1<LiteraturesDetail, LiteraturesDetail.Detail> {
    override fun call(literaturesDetailResponse: LiteraturesDetail): LiteraturesDetail.Detail? {
        return unwrap(literaturesDetailResponse)
    }

    fun unwrap(literaturesDetailResponse: LiteraturesDetail): LiteraturesDetail.Detail? {
        return literaturesDetailResponse.item ?: return null
    }

    companion object {
        /**
         * One shared stateless instance.
         */
        val instance = LiteraturesDetailUnwrapper()
    }
}
