/*
 * Maps each LabelItem to the Label held in its item property, for RxJava 2 map calls.
 */
package app.data.repository

import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.model.LabelItem
import io.reactivex.functions.Function

internal object LabelItemMapper : Function<LabelItem, Label> {
    override fun apply(labelItem: LabelItem): Label = labelItem.toLabel()
    private fun LabelItem.toLabel(): Label {
        return this.item
    }
}
