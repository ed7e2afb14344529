/*
 * A callback that hands the chosen DraftItem to its implementer.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog

import cn.sylatec.idxyer.post.data.model.DraftItem

interface DraftListener {
    fun onDraftSelected(draftItem: DraftItem)
}
