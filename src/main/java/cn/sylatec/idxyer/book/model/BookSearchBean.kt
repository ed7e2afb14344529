/*
 * Holds one book search result, with defaults so every field is non-null.
 */
package cn.sylatec.idxyer.book.model

data class BookSearchBean(
        val id: Int = 0,
        val title: String = "",
        val cover: String = "",
        val author: String = "",
        val description: String = "",
        val exact: Boolean = false
)
