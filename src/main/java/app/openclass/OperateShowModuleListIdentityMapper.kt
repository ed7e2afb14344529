/*
 * Forwards lists of operation display modules as they are; the mutable list is shared with the
 * upstream emitter, not copied, and its order is kept.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.OperateShowModuleItem
import io.reactivex.functions.Function

/**
 * 运营展示模块列表流的 map 节点，原样返回数据。
 */
internal object OperateShowModuleListIdentityMapper :
    Function<MutableList<OperateShowModuleItem>, MutableList<OperateShowModuleItem>> {
    override fun apply(it: MutableList<OperateShowModuleItem>): MutableList<OperateShowModuleItem> = it
}
