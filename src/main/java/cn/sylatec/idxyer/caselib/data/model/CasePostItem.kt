package cn.sylatec.idxyer.caselib.data.model

/**
 * @desc 病历贴实体类
 **/
data class CasePostItem(
    var postId: Long = 0,
    var reads: Long = 0,
    var replies: Long = 0,
    var votes: Long = 0,
    var favorites: Long = 0,
    var requireLevel: Int = 0,
    var requireEmoney: Int = 0,
    var userId: Long?,
    var title: String = "",
    var createTime: Long?,
    var mediaType: Int?,
    var videoList: List<VideoMedia>?,
    var imageList: List<ImageMedia>?,
    var sectionName: String,
    var imageUrl: String = "",
    var videoUrl: String = "",
)
