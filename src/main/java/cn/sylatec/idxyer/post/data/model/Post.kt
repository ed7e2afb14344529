/*
 * Holds one post: its content, its place in a thread (parent, root, floor), its counters and the
 * current user's status flags. Nested parts such as type, tags, attachments and vote info may be
 * null when absent.
 */
package cn.sylatec.idxyer.post.data.model

import cn.sylatec.idxyer.model.Vote

/**
 * Votes, reads, rewardMoney, voteStatus and favoriteStatus are var, so they can change in place.
 * Because this is a data class, equals and hashCode change with them.
 */
data class Post(val postId: Long,
                val subject: String,
                val body: String, //文本内容
                val bodyImageCount: Int, //正文图片数量
                val firstImageUrl: String, //帖子的第一张图片
                val parentId: Long, //父级id
                val rootId: Long, //根id
                val postTime: Long, //记录创建时间

                val editTime: Int, //修改时间
                val floor: Int,
                var votes: Int,
                var reads: Int,
                val favorites: Int,
                var rewardMoney: Int,
                val rewardStatus: Boolean,
                val goodStatus: Boolean,
                var voteStatus: Boolean,
                var favoriteStatus: Boolean,
                val type: Type?,
                val mask: Mask?,
                val tags: List<Tag>?,
                val attachments: List<Attachment>?,
                val dislikeStatus: Boolean,
                val showTalk: Boolean,
                val talkCount: Int,
                val casePost: CasePostInfo?,
                val voteinfo: Vote?
)
