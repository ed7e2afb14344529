/*
 * Adds a nullable list of hot-word strings to the BaseState it extends.
 */
package cn.sylatec.idxyer.search.data.model

import cn.sylatec.core.model.BaseState

class SearchHotWord : BaseState() {
    var items: List<String>? = null
}
