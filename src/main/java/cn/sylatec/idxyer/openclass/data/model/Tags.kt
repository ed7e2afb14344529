/*
 * Holds a tag's id, optional name and integer type, compared by value.
 */
package cn.sylatec.idxyer.openclass.data.model

data class Tags(val tagId: Int, val tagName: String?, val tagType: Int)
