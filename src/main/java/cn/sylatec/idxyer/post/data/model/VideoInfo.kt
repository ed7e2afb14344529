/*
 * Holds one video's ids, URLs, duration, size and creation time as read-only values; data-class
 * equality compares all nine fields.
 */
package cn.sylatec.idxyer.post.data.model

data class VideoInfo(val videoId: Long,
                     val postId: Long,
                     val boardId: Int,
                     val userId: Int,
                     val videoUrl: String,
                     val screenshotUrl: String,
                     val duration: Long,
                     val size: Long,
                     val createTime: Long)
