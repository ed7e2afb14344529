/*
 * Holds a chapter title and an isExpand flag that can change after creation.
 */
package cn.sylatec.idxyer.openclass.data.model

data class DownloadChapter(
    val title: String,
    var isExpand: Boolean
)
