/*
 * Category with a sort value and a sub-category list; every property must be supplied at
 * construction.
 */
package cn.sylatec.idxyer.post.data.model

data class VideoCategory(var id: Int, var name: String, var sort: Int, var items: List<VideoSubCategory>)
