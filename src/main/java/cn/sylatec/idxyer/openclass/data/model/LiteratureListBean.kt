package cn.sylatec.idxyer.openclass.data.model

/**
 * @Description: 文库列表bean
 */
data class LiteratureListBean (
    val courseHourId:Int,
    val name:String,
    val position:Int,
    val bindingDate:Long,
    val courseId:Int,
    val courseType:Int,
    val coverPic:String,
    val duration:Int,
    val hourType:Int,
    var signStatus:Int,
    val isPublished:Boolean,
    val listIntro:String,
    val commentCount:Int,
    var isChecked:Boolean
)
