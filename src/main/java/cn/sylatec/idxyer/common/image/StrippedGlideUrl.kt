/*
 * The cache key drops everything from the first "?", so "a.jpg?t=1" and "a.jpg?t=2" share one
 * cache entry.
 */
package cn.sylatec.idxyer.common.image

import com.bumptech.glide.load.model.GlideUrl as ImageUrl

/**
 * 缓存 Key 去掉 URL 中的查询参数
 */
class StrippedGlideUrl(private val url: String) : ImageUrl(url) {

    override fun getCacheKey() = stripQuery()

    private fun stripQuery(): String {
        val strippedUrl = if (url.indexOf("?") > -1) {
            url.substring(0, url.indexOf("?"))
        } else {
            url
        }
        return strippedUrl
    }

}
