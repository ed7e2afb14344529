package app.openclass

import cn.sylatec.idxyer.openclass.data.model.OperateShowModuleItem
import ms.g_2

/**
 * 运营展示模块列表流的 map 节点，原样返回数据。
 */
internal object OperateShowModuleListIdentityMapper :
    g_2<MutableList<OperateShowModuleItem>, MutableList<OperateShowModuleItem>> {
    /**
     * Returns the same mutable list, so later changes to it are shared.
     */
    override fun apply(it: MutableList<OperateShowModuleItem>): MutableList<OperateShowModuleItem> = it
}
