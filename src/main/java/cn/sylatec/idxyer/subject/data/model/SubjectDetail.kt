/*
 * Data holder for one subject's details, with its special admins as SpecialUserBean entries;
 * followStatus and pushStatus are var, so they can change in place.
 */
package cn.sylatec.idxyer.subject.data.model

data class SubjectDetail(
    val id: Int,
    val name: String,
    val content: String,
    val specialAdmins: List<SpecialUserBean>,
    val followCount: Int,
    val type: Int,
    val postCount: Int,
    val status: Int,
    var followStatus: Boolean,
    var pushStatus: Boolean,
    val backgroundColor: String,
    val categoryId: Int,
    val updateTime: Long,
    val specialAvatar: String?
)
