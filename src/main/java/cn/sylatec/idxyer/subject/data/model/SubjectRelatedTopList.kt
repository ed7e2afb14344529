/*
 * Holds one related subject for a top list, with follow and post counts, a mutable local item type
 * and an optional nested list of posts.
 */
package cn.sylatec.idxyer.subject.data.model

// ---- Generic Subject Top List Related Item --------------------------------------------------------
data class SubjectRelatedTopList(
        val followCount: Int,
        val followStatus: Boolean,
        val id: Int,
        val name: String,
        val postCount: Int,
        val status: Int,
        val type: Int,
        val categoryId: Int,
        var localItemType: Int,
        val post: List<Post>?
) {
    /**
     * Omitted titles and media URLs default to empty strings rather than null.
     */
    data class Post(
            val entityId: Long,
            val reads: Int,
            val title: String = "",
            val type: Int,
            val imageUrl: String = "",
            val videoUrl: String = ""
    )
}
