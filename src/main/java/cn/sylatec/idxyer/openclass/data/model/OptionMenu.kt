/*
 * Describes one menu entry; its link and name may be null, but its icon may not.
 */
package cn.sylatec.idxyer.openclass.data.model

data class OptionMenu(
    val linkUrl: String?,
    val menuIcon: String,
    val menuName: String?,
    val menuType: Int
)
