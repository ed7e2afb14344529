package app.data.repository

import cn.sylatec.idxyer.IDxyerApplicationLike
import cn.sylatec.idxyer.model.Label
import cn.sylatec.idxyer.model.LabelIds
import cn.sylatec.idxyer.model.LabelList
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import mn.l_2
import app.util2.RequestUtils

/**
 * Process-wide singleton whose fields are filled by the app component's inject(this), run from
 * init.
 */
class LabelManager private constructor() {
    init {
        // Must run before any method call, because dataManager is lateinit and reading it
        // uninjected throws.
        IDxyerApplicationLike.getInstance().appComponent.inject(this)
    }

    companion object {
        /**
         * Created eagerly with the companion, so injection happens the first time the class is
         * touched.
         */
        private val instance = LabelManager()
        @JvmStatic
        fun getSharedInstance() = instance
    }

    lateinit var dataManager: LabelRepository

    fun getFollowedLabelIds(userId: Int): l_2<LabelIds> = dataManager.getFollowedLabelIds(userId)

    fun getFollowedLabelIdsByTags(tagIds: IntArray): l_2<LabelIds> = dataManager.getFollowedLabelIdsByTags(tagIds)

    fun followLabel(labelId: Int): l_2<ResponseDataUnsure> = dataManager.followLabel(labelId)

    fun unfollowLabel(labelId: Int): l_2<ResponseDataUnsure> = dataManager.unfollowLabel(labelId)

    /**
     * Uses the params overload with common params attached, not the plain getLabel.
     */
    fun getLabel(labelId: Int): l_2<Label> = dataManager.getLabelWithParams(labelId, RequestUtils.buildCommonParams())

    fun getPostLabels(postId:Long): l_2<LabelList> = dataManager.getPostLabels(postId)
}
