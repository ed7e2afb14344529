/*
 * Holds one page of video entries with its nullable PageBean2 paging data.
 */
package cn.sylatec.idxyer.post.data.model

import cn.sylatec.core.model.PageBean2

class AcademicVideoList {
    var items: List<AcademicVideoBean>? = null
    var pageBean: PageBean2? = null
}
