/*
 * Same shape as TopicList, but its paging data is a PageBean2.
 */
package cn.sylatec.idxyer.user.data.model

import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.model.Topic

data class TopicUserList(
    val pageBean: PageBean2,
    val items: MutableList<Topic>
)
