/*
 * Holds mutable search parameters, each defaulting to zero or an empty string until a caller sets
 * it.
 */
package cn.sylatec.core.model

/**
 * 搜索页
 */
class SearchVideoData{
    var chargeType: Int = 0
    var pageNum: Int = 0
    var pageSize: Int = 0
    var sort: Int = 0
    var keyword: String = ""
    var searchId: String = ""
    var location: String = ""
}
