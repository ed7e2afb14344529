/*
 * Offers label requests through one eagerly built shared instance that forwards each call to
 * LabelRepository. The init block injects dataManager from the application component, so the
 * application must be set up before this class is first touched.
 */
package app.data.repository

import cn.sylatec.idxyer.IDxyerApplicationLike
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.model.LabelIds
import cn.sylatec.idxyer.model.LabelList
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import app.util2.RequestUtils

class LabelManager private constructor() {
    init {
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    companion object {
        private val instance = LabelManager()
        @JvmStatic
        fun getSharedInstance() = instance
    }

    /**
     * Reading it before the injection in init has run throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: LabelRepository

    fun getFollowedLabelIds(userId: Int): Observable<LabelIds> = dataManager.getFollowedLabelIds(userId)

    fun getFollowedLabelIdsByTags(tagIds: IntArray): Observable<LabelIds> = dataManager.getFollowedLabelIdsByTags(tagIds)

    fun followLabel(labelId: Int): Observable<ResponseDataUnsure> = dataManager.followLabel(labelId)

    fun unfollowLabel(labelId: Int): Observable<ResponseDataUnsure> = dataManager.unfollowLabel(labelId)

    /**
     * Sends common params from RequestUtils through getLabelWithParams, not the param-less
     * getLabel.
     */
    fun getLabel(labelId: Int): Observable<Label> = dataManager.getLabelWithParams(labelId, RequestUtils.buildCommonParams())

    fun getPostLabels(postId:Long): Observable<LabelList> = dataManager.getPostLabels(postId)
}
