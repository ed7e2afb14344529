package cn.sylatec.medtime.video.data.model

import cn.sylatec.core.model.PageBean2

/**
 * One page of open-class order items plus paging info; items defaults to empty.
 */
data class OpenClassOrderBean(
        var pageBean: PageBean2?,
        var items: List<OpenClassOrderItem> = ArrayList())
