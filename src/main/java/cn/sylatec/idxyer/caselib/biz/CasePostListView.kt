/*
 * Post-list view contract: show a page of posts, flagged reset on a first-page load, or show
 * empty.
 */
package cn.sylatec.idxyer.caselib.biz

import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import view.AppView

interface CasePostListView : AppView {
    fun showPosts(posts: List<CasePostItem>, reset: Boolean)
    fun showEmpty()
}
