/*
 * Wraps an optional literature record in item, which stays null until assigned.
 */
package cn.sylatec.idxyer.post.data.model

class LiteraturesDetail {
    var item: Detail? = null

    /**
     * Every field has a zero or empty default, so a Detail can be built without arguments.
     */
    data class Detail(
        val pmid: Int = 0,
        val title: String = "",
        val author: String = "",
        val journal: String = "",
        val abstract: String = ""
    )
}
