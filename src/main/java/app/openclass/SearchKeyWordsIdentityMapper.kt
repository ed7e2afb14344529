/*
 * Returns search keyword data untouched; no trimming, filtering or copying takes place in this
 * step.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import io.reactivex.functions.Function

/**
 * 搜索关键词流的 map 节点，原样返回数据。
 */
internal object SearchKeyWordsIdentityMapper : Function<SearchKeyWords, SearchKeyWords> {
    override fun apply(it: SearchKeyWords): SearchKeyWords = it
}
