/*
 * Extracts the items list from an AcademicVideoList so an Observable.map step can emit the bare
 * list; a missing list gives null.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.AcademicVideoList
import rx.functions.Func1

internal class AcademicVideoItemsUnwrapper : Func1<AcademicVideoList, List<AcademicVideoBean>> {
    override fun call(list: AcademicVideoList): List<AcademicVideoBean>? {
        return unwrap(list)
    }

    fun unwrap(list: AcademicVideoList): List<AcademicVideoBean>? {
        return list.items ?: return null
    }

    companion object {
        /**
         * Shared stateless instance, used by fetchPostVideoDetail.
         */
        val instance = AcademicVideoItemsUnwrapper()
    }
}
