/*
 * Models one academic circle feed item: author, tags, text, recommendation metadata, a media list
 * and an optional quoted item of the same type. The media getters scan media in order and take the
 * first entry whose type matches a companion constant and whose URL field is non-empty. Image and
 * playable checks test url, while video checks test videoUrl. Nothing is cached, so every read
 * rescans the current list.
 */
package cn.sylatec.idxyer.post.data.model

import android.text.TextUtils
import app.image.ListUtils
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.user.data.model.TalentList

open class AcademicItemBean {

    var user: UserSimple? = null

    var entityId = ""

    var entityType = 0

    var tags: List<Label> = ArrayList()

    var title = ""

    var content = ""

    var createTime = 0L

    var inSpecialTime = 0L

    var recommendType = 0

    var source = ""

    var sourceType = ""

    var recommAlgoModelNo = 0L

    var recommTimestamp = 0L

    var url = ""

    var media: List<Media> = ArrayList()

    var extra: Extra? = null

    var permission = VideoPlayPermission(true, 0, "")

    var quote: AcademicItemBean? = null

    var sortValue = 0

    var contentType = 0

    var topLabel: TopLabel? = null

    var summary = ""

    var followingType = 0

    var talents: List<TalentList.TalentItem>? = null

    var postRecommendType: String? = null

    var postDataList: List<SubjectPostItem>? = null

    var adapterPosition = 0

    var vote: Vote? = null

    fun hasPostImg(): Boolean {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_IMAGE && !TextUtils.isEmpty(auto.url)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否含有可播放的媒体
     */
    val isPlay: Boolean get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_PLAYABLE && !TextUtils.isEmpty(auto.url)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the url of the same first image entry that hasPostImg detects, or an empty string
     * when there is none.
     */
    val imageUrl: String get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_IMAGE && !TextUtils.isEmpty(auto.url)) {
                    // The !! cannot throw, because isEmpty returned false for this url, which
                    // rules out null.
                    return auto.url!!
                }
            }
        }
        return ""
    }

    /**
     * 获取视频封面
     */
    val videoCoverUrl: String get() {
        // A usable video url wins over any image. With media [image a, video b], the loop records
        // a, then takes b and stops, returning b. Without such a video, bgImageUrl ends up as the
        // last image url seen, not the first.
        var imageUrl = ""
        var bgImageUrl = ""
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(auto.url)) {
                    imageUrl = auto.url!!
                    break
                } else if (auto.type == MEDIA_TYPE_IMAGE && !TextUtils.isEmpty(auto.url)) {
                    bgImageUrl = auto.url!!
                }
            }
        }
        return if (TextUtils.isEmpty(imageUrl)) bgImageUrl else imageUrl
    }

    /**
     * 获取可播放媒体的地址
     */
    val playUrl: String get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_PLAYABLE && !TextUtils.isEmpty(auto.url)) {
                    return auto.url!!
                }
            }
        }
        return ""
    }

    /**
     * 是否是视频
     */
    val isMediaVideo: Boolean get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                // Unlike videoCoverUrl, which tests url, video detection here tests videoUrl. A
                // video entry with only a cover url therefore counts as no video here, and
                // videoUrl, videoSize and videoDurationMs skip it too.
                if (auto.type == MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(auto.videoUrl)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 获取视频播放地址
     */
    val videoUrl: String get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(auto.videoUrl)) {
                    return auto.videoUrl
                }
            }
        }
        return ""
    }

    /**
     * 获取视频大小，以M为单位
     */
    val videoSize: String get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(auto.videoUrl)) {
                    // Divides the size by 1024 twice. If size is an integer, 5,000,000 gives "4"
                    // because the fraction is dropped.
                    return (auto.size / 1024 / 1024).toString()
                }
            }
        }
        return ""
    }

    /**
     * 获取视频时长（毫秒）
     */
    val videoDurationMs: Long get() {
        if (!ListUtils.isNullOrEmpty(media)) {
            for (auto in media) {
                if (auto.type == MEDIA_TYPE_VIDEO && !TextUtils.isEmpty(auto.videoUrl)) {
                    // Multiplies the stored duration by 1000, so 90 becomes 90000. The result is 0
                    // when no video entry qualifies.
                    return auto.duration * 1000
                }
            }
        }
        return 0
    }

    val isCaseType: Boolean get() {
        // A null extra gives false through the safe call, so only entity type 1 with casePost true
        // counts as a case.
        return entityType == 1 && extra?.casePost == true
    }

    data class SubjectPostItem(
            var entityId: Long = 0L,
            var reads: Int = 0,
            var title: String? = null,
            var mediaUrl: String? = null,
            var mediaVideoUrl: String? = null,
            var type: Int = 0
    )

    /**
     * Type codes compared against each Media.type by the getters above. Playable is 4 and is
     * checked apart from video, which is 2.
     */
    companion object {
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 2
        const val MEDIA_TYPE_PLAYABLE = 4
    }
}
