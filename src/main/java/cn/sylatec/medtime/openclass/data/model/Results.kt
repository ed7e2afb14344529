/*
 * Groups the video entries nested inside a video source reply.
 */
package cn.sylatec.medtime.openclass.data.model

data class Results(val items: List<Item>)
