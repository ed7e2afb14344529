/*
 * Adds a nullable list of Label entries to the BaseState it extends.
 */
package cn.sylatec.idxyer.search.data.model

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.post.data.model.Label

class SearchLabelList : BaseState() {
    var items: List<Label>? = null
}
