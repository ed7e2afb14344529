/*
 * Preference popup settings: visibility, title, button label and the topic boards it offers.
 */
package cn.sylatec.idxyer.model

/**
 * 获取偏好弹窗bean
 */

data class PreferenceSetting(
    var show: Boolean = false,
    var title: String = "",
    var buttonName: String = "",
    val topics: List<Board>
) {

    class Board(
        var boardId: Int = 0,
        var name: String = ""
    )
}
