package cn.sylatec.idxyer.board.data.model

/**
 *
 *@desc: 板块信息
 */

data class BoardInfo(
        val id: Int?,
        val title: String?,
        val shortTitle: String?,
        val boardAvatar: String?,
        val postCount: Int = 0,
        val followCount: Int?,
        var followStatus: Boolean,
        val shortDesc: String?,
        val casePost: Boolean?,//病例分享
        val extras:Extras?,
        val specialCategories:List<RelativeSpecialInfo>?,//特殊分类
        val moderators: List<ProfessionalUsers>?,//版主
        val talentUsers: List<ProfessionalUsers>?,//大V
        val professionalUsers: List<ProfessionalUsers>?,//专业用户
        val boardPerm: BoardPerm
)
