package cn.sylatec.medtime.video.data.model

/**
 * Wraps a single VideoDetailBean as the item of a video detail.
 */
data class VideoDetail(var item: VideoDetailBean)
