package cn.sylatec.idxyer.openclass.data.model

/**
 * @description        课程内容章节目录
 */
data class Chapter(val hourList: List<Hour>?,
                   val id: Int,
                   val name: String,
                   var isExpand: Boolean)
