/*
 * Holds one video entry as a data class. Equality, hashCode and copy use only the constructor
 * fields, so adapterPosition takes no part in them.
 */
package cn.sylatec.idxyer.post.data.model

data class AcademicVideoBean(
        var videoId: Long,
        var postId: Long,
        var boardId: Long,
        var videoUrl: String,
        var screenshotUrl: String,
        var createTime: Long,
        var size: Long,
        var duration: Long,
        var topStatus: Boolean,
        var snsUser: SnsUser?,
        var postBean: PostBean
) {
    //业务使用数据
    var adapterPosition: Int = 0
}
