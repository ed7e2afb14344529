package cn.sylatec.idxyer.subject.data.model

/**
 * 合集关注状态
 * @param pushStatus 推送状态 开启（true）/关闭（false）
 * @param followStatus 关注状态
 */
data class SubjectFollowStatus(var pushStatus: Boolean, var followStatus: Boolean)
