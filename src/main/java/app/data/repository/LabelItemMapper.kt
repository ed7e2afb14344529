package app.data.repository

import cn.sylatec.idxyer.model.Label
import cn.sylatec.idxyer.model.LabelItem
import ms.g_2

/**
 * Maps a LabelItem response to its wrapped item; it holds no state, so one shared object serves
 * every call.
 */
internal object LabelItemMapper : g_2<LabelItem, Label> {
    override fun apply(labelItem: LabelItem): Label = labelItem.toLabel()
    private fun LabelItem.toLabel(): Label {
        return this.item
    }
}
