/*
 * Top-level video source reply: a success flag, an error code and the nested results.
 */
package cn.sylatec.medtime.openclass.data.model

data class VideoSource(val success: Boolean,
                       val errorCode: Int,
                       val results: Results)
