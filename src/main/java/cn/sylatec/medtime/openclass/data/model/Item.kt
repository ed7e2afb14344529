/*
 * Holds one playable video entry: its id, play link and size.
 */
package cn.sylatec.medtime.openclass.data.model

data class Item(val videoId: Int,
                val videoSource: String,//播放链接
                val videoSize: Int)
