package cn.sylatec.idxyer.post.data.model

/**
 * No defaults here, unlike the other models, so every flag must be supplied; the existing comments
 * give each flag's meaning.
 */
data class Mask(
    val casePostEnter: Boolean,//支持客户端上传案例功能
    val openAppForReply: Boolean,// 开启回复功能
    val onlyAppCanReply: Boolean,// 应用回复单独限制，开启则只有通过app回图标可见不可回复
    val anonymousPostByUser: Boolean,// 允许用户匿名发贴
    val anonymousTopicByOperator: Boolean,// 允许小编匿名发贴
    val onlyAppViewAll: Boolean// PC 端不允许查看全文，强制跳转 APP 查看
)
