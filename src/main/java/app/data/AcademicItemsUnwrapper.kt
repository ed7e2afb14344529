/*
 * Reduces an AcademicList response to its items list for use in Observable.map, returning null
 * when that list is absent.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicList
import rx.functions.Func1

internal class AcademicItemsUnwrapper : Func1<AcademicList, List<AcademicItemBean>> {
    override fun call(academicList: AcademicList): List<AcademicItemBean>? {
        return unwrap(academicList)
    }

    fun unwrap(academicList: AcademicList): List<AcademicItemBean>? {
        val list = academicList.items
        return if (list != null) {
            academicList.items
        } else {
            null
        }

    }

    companion object {
        /**
         * Stateless shared instance, passed to map by PostRepository.fetchHotData.
         */
        val instance = AcademicItemsUnwrapper()
    }
}
