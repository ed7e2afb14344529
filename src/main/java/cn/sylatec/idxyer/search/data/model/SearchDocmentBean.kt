/*
 * Holds one page of document search results, pairing paging data with a list of result items whose
 * fields default to zero or empty strings.
 */
package cn.sylatec.idxyer.search.data.model

import cn.sylatec.core.model.PageBean2

class SearchDocmentBean {
    var pageBean: PageBean2? = null
    var items: List<Items>? = null

    data class Items(var id: Int = 0,
                     var subject: String = "",
                     var description: String = "",
                     var ext: String = "",
                     var downloadPrice: Int = 0)
}
