/*
 * Records each emitted picture list in the app-wide icon config before it moves downstream.
 */
package app.openclass

import config.AppIconConfig
import cn.sylatec.core.model.PicListItem
import io.reactivex.functions.Function

/**
 * 图片列表流的 map 节点：先把拉取到的 [PicListItem] 列表交给 [AppIconConfig]，
 * 再原样返回。
 */
internal object PicListCacheMapper : Function<MutableList<PicListItem>, MutableList<PicListItem>> {
    override fun apply(it: MutableList<PicListItem>): MutableList<PicListItem> {
        // Stored before returning, so subscribers get the list only after the config holder has
        // it; both hold the same list instance.
        AppIconConfig.getInstance().setPicList(it)
        return it
    }
}
