/*
 * Provides one shared SearchManager that gets its SearchDataManager by injection and forwards
 * invite-user lookups to it.
 */
package app.data2

import cn.sylatec.idxyer.IDxyerApplicationLike
import cn.sylatec.idxyer.model.InviteUserList
import javax.inject.Inject
import rx.Observable

class SearchManager private constructor() {
    init {
        // Injection runs when instance is created, so the application component must exist before
        // SearchManager is first touched.
        IDxyerApplicationLike.getInstance().getAppComponent().inject(this)
    }

    companion object {
        val instance = SearchManager()

        @JvmStatic
        fun get(): SearchManager {
            return instance
        }
    }

    @Inject
    lateinit var searchDataManager: SearchDataManager

    fun getInviteUsers(userName: String?): Observable<InviteUserList?> {
        return searchDataManager.getInviteUsers(userName)
    }

    fun getRecommendInviteUsers(topicId: Long, page: Int): Observable<InviteUserList?> {
        return searchDataManager.getRecommendInviteUsers(topicId, page)
    }
}
