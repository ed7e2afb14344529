package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import ms.g_2

/**
 * Literature list stream map node; returns the input list unchanged.
 */
internal object LiteratureListIdentityMapper : g_2<MutableList<LiteratureListBean>, MutableList<LiteratureListBean>> {
    override fun apply(it: MutableList<LiteratureListBean>): MutableList<LiteratureListBean> = it
}
