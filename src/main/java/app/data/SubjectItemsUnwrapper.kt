/*
 * Reduces a ResultItemsList of SubjectList entries to the list itself for fetchSpecialSubjects, or
 * to null when items is missing.
 */
package app.data

import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.subject.data.model.SubjectList
import rx.functions.Func1

internal class SubjectItemsUnwrapper : Func1<ResultItemsList<SubjectList>, List<SubjectList>>{
    override fun call(list: ResultItemsList<SubjectList>): List<SubjectList>? {
        return unwrap(list)
    }

    fun unwrap(list: ResultItemsList<SubjectList>): List<SubjectList>? {
        return list.items ?: return null
    }

    companion object {
        val instance = SubjectItemsUnwrapper()
    }
}
