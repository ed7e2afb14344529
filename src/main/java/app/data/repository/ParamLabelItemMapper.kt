/*
 * Maps each LabelItem to its item Label for getLabelWithParams, with the same body as
 * LabelItemMapper.
 */
package app.data.repository

import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.model.LabelItem
import io.reactivex.functions.Function

internal object ParamLabelItemMapper : Function<LabelItem, Label> {
    override fun apply(labelItem: LabelItem): Label {
        return labelItem.toLabel()
    }

    private fun LabelItem.toLabel(): Label {
        return this.item
    }
}
