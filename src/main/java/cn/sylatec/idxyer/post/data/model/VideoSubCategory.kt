/*
 * All three properties are mutable, so changing one also changes equality and hashCode.
 */
package cn.sylatec.idxyer.post.data.model

data class VideoSubCategory(var id: Int, var name: String, var sort: Int)
