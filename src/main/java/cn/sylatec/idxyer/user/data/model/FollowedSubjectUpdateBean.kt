package cn.sylatec.idxyer.user.data.model

/**
 * 关注专题更新数目
 * */
data class FollowedSubjectUpdateBean(val specialCount: Int)
