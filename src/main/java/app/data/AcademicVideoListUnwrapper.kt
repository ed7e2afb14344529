/*
 * Maps an AcademicVideoList to its items list, or to null when items is null, as a Func1 for
 * Observable.map.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.AcademicVideoList
import rx.functions.Func1

internal class AcademicVideoListUnwrapper : Func1<AcademicVideoList, List<AcademicVideoBean>> {
    override fun call(list: AcademicVideoList): List<AcademicVideoBean>? {
        return unwrap(list)
    }

    fun unwrap(list: AcademicVideoList): List<AcademicVideoBean>? {
        return list.items ?: return null
    }

    companion object {
        /**
         * One shared instance, used by fetchVideoData.
         */
        val instance = AcademicVideoListUnwrapper()
    }
}
