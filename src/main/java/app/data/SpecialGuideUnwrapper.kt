/*
 * Unwraps a ResultItem to its SpecialGuideBean for fetchSpecialGuide; the item is returned as is,
 * null included.
 */
package app.data

import cn.sylatec.core.model.ResultItem
import cn.sylatec.idxyer.model.SpecialGuideBean
import rx.functions.Func1

/**
 * ITEM: 1 单个实体： 返回一个实体对象
 */

internal class SpecialGuideUnwrapper:Func1<ResultItem<SpecialGuideBean>,SpecialGuideBean>{
    override fun call(data: ResultItem<SpecialGuideBean>): SpecialGuideBean? {
        return unwrap(data)
    }

    fun unwrap(data: ResultItem<SpecialGuideBean>): SpecialGuideBean? {
        return data.item ?: null
    }


    companion object {
        /**
         * Shared instance passed to map.
         */
        val instance = SpecialGuideUnwrapper()
    }
}
