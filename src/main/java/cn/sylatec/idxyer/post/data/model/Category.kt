/*
 * Immutable id and title pair, compared by value as a data class.
 */
package cn.sylatec.idxyer.post.data.model

data class Category(
     val categoryId: Int,
     val categoryTitle: String
)
