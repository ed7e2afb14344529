/*
 * Pass-through for paged order results wrapped in DataList; neither the wrapper nor its order
 * beans are inspected, copied or altered.
 */
package app.openclass

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean
import io.reactivex.functions.Function

/**
 * 订单列表流的 map 节点，原样返回数据。
 */
internal object OrderDataListIdentityMapper : Function<DataList<OpenClassOrderBean>, DataList<OpenClassOrderBean>> {
    override fun apply(it: DataList<OpenClassOrderBean>): DataList<OpenClassOrderBean> = it
}
