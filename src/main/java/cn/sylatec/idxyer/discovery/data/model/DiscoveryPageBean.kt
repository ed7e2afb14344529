/*
 * Holds the server data for the discovery page: a content list for each section and the user's
 * followed counts. board is a MutableList because the presenter pads and extends it in place
 * before display.
 */
package cn.sylatec.idxyer.discovery.data.model

import cn.sylatec.idxyer.book.model.BookBean
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.idxyer.model.TopSubject
import cn.sylatec.idxyer.post.data.model.ForumDetail
import cn.sylatec.idxyer.user.data.model.TalentList

data class DiscoveryPageBean(

    var board: MutableList<ForumDetail>,

    val case: MutableList<CasePostItem>,

    val special: List<TopSubject>,

    val talent: List<TalentList.TalentItem>,

    val ebooks: List<BookBean>,

    val followedBoardNum: Int,

    val followedSpecialNum: Int
) {

    /**
     * Label and drawable resource id for one tile of the shortcut row, which is built locally.
     */
    class ShortCut(val boardShortTitle: String, val boardAvatar: Int)


}
