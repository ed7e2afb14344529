/*
 * RxJava Function that hands department lists straight back.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.DepartmentBean
import io.reactivex.functions.Function

/**
 * Singleton; apply returns the received mutable list itself, not a copy.
 */
internal object DepartmentListIdentityMapper : Function<MutableList<DepartmentBean>, MutableList<DepartmentBean>> {
    override fun apply(it: MutableList<DepartmentBean>): MutableList<DepartmentBean> = it
}
