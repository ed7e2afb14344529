package cn.sylatec.idxyer.user.data.model

/**
 * 关注列表文章内容是否有更新
 * */
data class FollowedContentUpdateBean(val update: Boolean)
