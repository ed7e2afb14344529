/*
 * Holds one post thread's detail as a single immutable value: state flags, counts, optional board
 * and category, the post list, video, special and ad lists, and view requirements.
 */
package cn.sylatec.idxyer.post.data.model

import cn.sylatec.idxyer.board.data.model.BoardDetail

/**
 * Nested parts may be null and must be checked, while flags, counts and requirement fields are
 * always set.
 */
data class PostDetail(
        val top: Int, val archiveStatus: Boolean, val lockStatus: Boolean, val canVote: Boolean, val canShowInviteUserButton: Boolean, val canShowInviteUserList: Boolean,
        val foldCount: Int, val videoStatus: Boolean, val category: Category?, val board: BoardDetail?, val posts: List<PostInfo>?, val special: SpecialInfo?,
        val videoList: List<VideoInfo>?,
        val specialList: List<SpecialInfo>?,
        val adv: List<Adv>?,
        val requireLevel: Int,
        val requireEmoney: Int,
        val viewPerm: ViewPerm?,
        val hasHotDiscussion:Boolean
)
