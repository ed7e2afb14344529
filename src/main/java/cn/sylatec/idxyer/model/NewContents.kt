package cn.sylatec.idxyer.model

/**
 * 活动横幅列表：items 为 [BannerItem]
 */
class NewContents {
    var items: List<BannerItem> = ArrayList()
}
