package cn.sylatec.idxyer.label.data.model

/**
 * 招聘职位model
 * @param id Int 招聘id
 * @param name String 名称
 * @param salaryText String 薪资文本
 * @param locationText String 工作地点文本
 * @param jobYearText String 工作经验文本
 * @param gradeText String 学历文本
 * @param positionText String 职位文本
 * @param entName String 公司名称
 * @param entId Int 公司Id
 * @param entLogo String 公司Logo
 * @param h5Link String
 */
data class JobPosition(
    val id: Int,
    val name: String,
    val salaryText: String,
    val locationText: String,
    val jobYearText: String,
    val gradeText: String,
    val positionText: String,
    val entName: String,
    val entId: Int,
    val entLogo: String,
    val h5Link: String
)
