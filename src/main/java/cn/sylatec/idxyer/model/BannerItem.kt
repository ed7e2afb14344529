package cn.sylatec.idxyer.model

/**
 * 发现页横幅：图片 path、跳转 url、标题；isAdvertise 为广告位素材。
 */
class BannerItem {
    var isAdvertise: Boolean = false
    var path: String? = null
    var url: String? = null
    var title: String? = null
}
