/*
 * Pairs paging info with document result entries; both stay null until assigned.
 */
package cn.sylatec.idxyer.search.data.model

import cn.sylatec.core.model.PageBean2

class SearchDocumentBean {
    var pageBean: PageBean2? = null
    var items: List<Items>? = null

    /**
     * Every field has a default, so Items can be built with no arguments.
     */
    data class Items(
        var id: Int = 0,
        var subject: String = "",
        var description: String = "",
        var ext: String = "",
        var downloadPrice: Int = 0
    )
}
