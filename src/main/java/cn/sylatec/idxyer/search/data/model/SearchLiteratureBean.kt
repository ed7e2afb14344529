/*
 * Pairs literature result entries with paging info; both stay null until assigned.
 */
package cn.sylatec.idxyer.search.data.model

import cn.sylatec.core.model.PageBean2

class SearchLiteratureBean {
    var items: List<Items>? = null
    var pageBean: PageBean2? = null

    /**
     * pmid defaults to -1 and the text fields default to empty strings.
     */
    data class Items(
        var pmid: Int = -1,
        var title: String = "",
        var author: String = "",
        var journal: String = ""
    )
}
