/*
 * Unwraps the Boolean carried in a ResultItem for Observable.map.
 */
package app.data

import cn.sylatec.core.model.ResultItem
import rx.functions.Func1

internal class BooleanItemUnwrapper : Func1<ResultItem<Boolean>, Boolean> {
    override fun call(resultItem: ResultItem<Boolean>?): Boolean? {
        return unwrap(resultItem)
    }

    fun unwrap(resultItem: ResultItem<Boolean>?): Boolean? {
        // A null ResultItem yields false rather than null; a present one returns its item as is.
        return if (resultItem != null) {
            resultItem.item
        } else {
            false
        }
    }

    companion object {
        val instance = BooleanItemUnwrapper()
    }
}
