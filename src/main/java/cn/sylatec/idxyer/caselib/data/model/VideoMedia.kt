/*
 * Describes one video; every field is nullable and defaults to null, so callers may set any
 * subset.
 */
package cn.sylatec.idxyer.caselib.data.model

data class VideoMedia(
    var coverUrl: String? = null,
    var videoUrl: String? = null,
    var videoId: Long? = null,
    var size: Long? = null,
    var duration: Long? = null
)
