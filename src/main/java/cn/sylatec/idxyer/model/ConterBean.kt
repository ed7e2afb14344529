/*
 * Data class for one ordered entry with title, summary, image and url, all defaulted.
 */
package cn.sylatec.idxyer.model

data class ConterBean(
    var ordered: Int = 0,
    var title: String = "",
    var summary: String = "",
    var image: String = "",
    var url: String = ""
)
