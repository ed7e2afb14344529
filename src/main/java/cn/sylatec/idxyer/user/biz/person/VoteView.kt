/*
 * Callbacks for voting and for clicking, toggling or acting on academic items, each carrying the
 * item's list position.
 */
package cn.sylatec.idxyer.user.biz.person

import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.Vote

interface VoteView {
    fun onVoteReset()
    fun onVote(id: Long, vote: Vote, userId: Int?, position: Int)
    fun onItemClick(item: AcademicItemBean?, position: Int)
    fun onItemToggle(item: AcademicItemBean?, position: Int, expanded: Boolean)
    fun onItemAction(item: AcademicItemBean?, position: Int)
}
