/*
 * Groups business, guide and hot search words, where each list, name and URL may be null.
 */
package cn.sylatec.idxyer.openclass.data.model

data class SearchKeyWords(
    val businessWords: List<SearchWords>?,
    val guideWords: List<SearchWords>?,
    val hotWords: List<SearchWords>?
) {
    data class SearchWords(
        val name: String?,
        val url: String?
    )
}
