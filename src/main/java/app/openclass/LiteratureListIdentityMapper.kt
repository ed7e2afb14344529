/*
 * RxJava Function for literature list streams.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import io.reactivex.functions.Function

/**
 * Returns the same mutable list it gets, so emptiness and order are preserved.
 */
internal object LiteratureListIdentityMapper : Function<MutableList<LiteratureListBean>, MutableList<LiteratureListBean>> {
    override fun apply(it: MutableList<LiteratureListBean>): MutableList<LiteratureListBean> = it
}
