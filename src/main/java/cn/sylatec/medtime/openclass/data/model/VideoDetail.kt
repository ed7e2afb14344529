/*
 * Wraps the single course detail item that the detail endpoints return.
 */
package cn.sylatec.medtime.openclass.data.model

data class VideoDetail(var item: VideoDetailBean)
