/*
 * One page of topics, paired with the paging data in PageBean.
 */
package cn.sylatec.idxyer.user.data.model

import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.model.Topic

data class TopicList(
    val pageBean: PageBean,
    val items: MutableList<Topic>
)
