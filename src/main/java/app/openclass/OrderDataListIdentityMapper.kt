package app.openclass

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean
import ms.g_2

/**
 * 订单列表流的 map 节点，原样返回数据。
 */
internal object OrderDataListIdentityMapper : g_2<DataList<OpenClassOrderBean>, DataList<OpenClassOrderBean>> {
    /**
     * Returns the same list object, so later changes to it are shared.
     */
    override fun apply(it: DataList<OpenClassOrderBean>): DataList<OpenClassOrderBean> = it
}
