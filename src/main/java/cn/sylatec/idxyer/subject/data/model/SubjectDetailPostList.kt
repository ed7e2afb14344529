/*
 * Models one entry of a subject's detail list, pairing an optional post with an optional course, a
 * content-type code and a mutable adapter position. Every video helper goes through getVideo,
 * which only ever looks at the first element of postVideos. hasImage is satisfied by either the
 * first image URL or the first video cover. When the post or video is missing, numeric getters
 * fall back to 0 and string getters to an empty string, so callers never receive null from them.
 */
package cn.sylatec.idxyer.subject.data.model

import android.text.TextUtils
import cn.sylatec.core.model.PicListItem

data class SubjectDetailPostList(
    /**
     * 帖子
     */
    val post: Post?,
    /**
     * 自定义类型
     */
    val contentType: Int,
    val isNewCollection:Boolean,
    /**
     * 课程信息
     */
    val course: Course?,
    var adapterPosition: Int
) {

    /**
     * Yields 0 when there is no post.
     */
    val postId: Long
        get() = post?.id ?: 0

    fun hasVideo(): Boolean {
        val video = getVideo()
        // Requires a first video with a non-empty URL and a non-null duration; size and cover are
        // not checked.
        return !(video == null || TextUtils.isEmpty(video.videoUrl) || video.duration == null)
    }

    fun getVideo(): Post.PostVideos? {
        return post?.let { post ->
            post.postVideos?.let { videos ->
                if (videos.isNotEmpty()) {
                    videos.first()
                }else null
            }
        }
    }


    fun isMediaVideo(): Boolean {
        // Unlike hasVideo, a null duration still counts here, but contentType must be 0.
        return post != null && contentType == 0 && !TextUtils.isEmpty(
            getVideo()?.videoUrl
        )
    }

    fun getVideoSize(): String {
        return getVideo()?.let {
            // Integer division truncates, so 5,500,000 bytes gives 5,500,000/1024 = 5371, then
            // 5371/1024 = 5, returned as "5". Anything under 1,048,576 bytes gives "0". The inner
            // return exits the function directly.
            return "${it.size / 1024 / 1024}"
        } ?: ""
    }

    fun getVideoDurationMs(): Long {
        return getVideo()?.duration?.let {
            // Multiplies the stored duration by 1000, so 90 becomes 90000; a missing video or null
            // duration yields 0.
            return it * 1000
        } ?: 0L
    }


    fun hasImage(): Boolean {
        post?.let { post ->
            post.postImages?.let { images ->
                if (images.isNotEmpty() && !TextUtils.isEmpty(
                        images.first().url
                    )
                ) {
                    return true
                }
            }
            // Reached only if the image check did not already return true, so a usable first image
            // takes priority over a video cover.
            post.postVideos?.let { videos ->
                if (videos.isNotEmpty() && !TextUtils.isEmpty(
                        videos.first().cover
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }


    fun getVideoCover(): String{
        post?.let { post ->
            post.postVideos?.let { videos ->
                if (videos.isNotEmpty() && !TextUtils.isEmpty(
                        videos.first().cover
                    )
                ) {
                    // Returns the cover only when it is non-empty, so the empty-string fallback
                    // also covers a blank cover.
                    return videos.first().cover
                }
            }
        }
        return ""
    }


    fun getVideoId(): Long {
        // A null videoId gives 0, the same as having no video at all.
        return getVideo()?.videoId?.let {
            return it
        } ?: 0L
    }

    data class Post(
        val id: Long,
        val parent: Long,
        val subject: String,
        val simpleBody: String?,
        var votes: Int,
        val reads: Int,
        val replies: Int,
        val favorites: Int,
        val stick: Boolean,
        /**
         * 权限判断
         * 为0时允许
         */
        val postPerm: PostPerm,
        /**
         * 帖子图片
         */
        val postImages: List<PostImages>?,
        /**
         * 帖子视频
         */
        val postVideos: List<PostVideos>?,
        /**
         * 用户信息
         */
        val postUser: PostUser?
    ) {
        data class PostPerm(
            val errCode: Int,
            val errMsg: String
        ){
            /**
             * Permission is granted only when errCode is exactly 0; errMsg is not consulted.
             */
            val isPermit:Boolean
                  get() = errCode == 0
        }
        data class PostImages(
            val url: String
        )

        data class PostVideos(
            val videoId: Long?,
            val videoUrl: String,
            val cover: String,
            val size: Long,
            val duration: Long?
        )

        data class PostUser(
            val userId: Long,
            val username: String,
            val avatar: String,
            val nickname: String
        )
    }

    data class Course(
        val id: Long,
        val courseId: Long,
        val courseType: String?,
        val courseName: String,
        val courseUrl: String,
        val shortIntro: String,
        val categoryOneId: Int,
        val categoryTwoId: Int,
        /**
         * 原价
         */
        val originalPrice: Long,
        val currentPrice: Long?,
        /**
         * 会员价
         */
        val memberPrice: Long,
        val originalPriceYuan: String,
        val currentPriceYuan: String,
        val memberPriceYuan: String,
        /**
         * 会员折扣等级
         */
        val memberDiscountLevel: Int,
        val position: Int,
        val listPic: String,
        val coverPic: String,
        val hourCount: Int,
        val saleCount: Int?,
        val enjoyMember: Int,
        val activityInfo: ActivityInfo?,
        val picList:List<PicListItem>
    ) {
        data class ActivityInfo(
            /**
             * 活动价
             */
            val activityPrice: Long?,
            val activityPriceYuan: String,
            val activityName: String
        )
    }

}
