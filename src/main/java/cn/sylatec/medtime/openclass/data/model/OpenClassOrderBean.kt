/*
 * Holds one page of order items; paging info may be null, and items defaults to an empty list.
 */
package cn.sylatec.medtime.openclass.data.model

import cn.sylatec.core.model.PageBean2

data class OpenClassOrderBean(var pageBean: PageBean2?,var items:List<OpenClassOrderItem> = ArrayList())
