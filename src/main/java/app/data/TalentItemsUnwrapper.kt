/*
 * Maps a TalentList to its TalentItem list, or to null when it has none, for
 * fetchRecommendExperts.
 */
package app.data

import cn.sylatec.idxyer.user.data.model.TalentList
import rx.functions.Func1

internal class TalentItemsUnwrapper : Func1<TalentList, List<TalentList.TalentItem>> {
    override fun call(list: TalentList): List<TalentList.TalentItem>? {
        return unwrap(list)
    }

    fun unwrap(list: TalentList): List<TalentList.TalentItem>? {
        return list.items ?: return null
    }

    companion object {
        val instance = TalentItemsUnwrapper()
    }
}
