package app.openclass

import cn.sylatec.idxyer.openclass.data.model.DepartmentBean
import ms.g_2

/**
 * Department list stream map node; returns the input list unchanged.
 */
internal object DepartmentListIdentityMapper : g_2<MutableList<DepartmentBean>, MutableList<DepartmentBean>> {
    override fun apply(it: MutableList<DepartmentBean>): MutableList<DepartmentBean> = it
}
