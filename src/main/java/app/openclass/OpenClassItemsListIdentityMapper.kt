/*
 * Passes open-class item lists on untouched; no sorting, filtering or copying happens, and an
 * empty list stays empty.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import io.reactivex.functions.Function

/**
 * 公开课条目列表流的 map 节点，原样返回数据。
 */
internal object OpenClassItemsListIdentityMapper : Function<MutableList<OpenClassItemsBean>, MutableList<OpenClassItemsBean>> {
    override fun apply(it: MutableList<OpenClassItemsBean>): MutableList<OpenClassItemsBean> = it
}
