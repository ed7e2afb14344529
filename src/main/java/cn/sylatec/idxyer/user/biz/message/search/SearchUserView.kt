package cn.sylatec.idxyer.user.biz.message.search

import cn.sylatec.idxyer.model.FollowItem
import view.AppView

/**
 * The user search of the contact picker: the first page of a query, then the pages after it.
 */
interface SearchUserView : AppView {

    fun setResults(list: List<FollowItem>)

    fun appendResults(list: List<FollowItem>)
}
