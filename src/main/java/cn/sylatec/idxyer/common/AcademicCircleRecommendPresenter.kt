package cn.sylatec.idxyer.common

import app.data.PostRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.model.PreferenceSetting
import presenter.BasePresenter

/**
 * Loads the boards of the recommend preference and keeps the user's pick where the recommend feed
 * reads it ("guide_board_ids", the same key the guide writes).
 */
class AcademicCircleRecommendPresenter : BasePresenter<AcademicCircleRecommendView>() {

    lateinit var mDataManager: PostRepository

    fun loadPreference() {
        mDataManager.fetchPreferenceSetting()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<PreferenceSetting>(this) {
                    override fun onNext(setting: PreferenceSetting?) {
                        if (setting != null) {
                            view?.showPreference(setting)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        view?.showLoadError()
                        return true
                    }
                })
    }

    /**
     * The ids are joined with commas, as the guide stores them; an empty pick keeps what was stored.
     */
    fun savePreference(boardIds: List<Int>): Boolean {
        if (boardIds.isEmpty()) {
            return false
        }
        PreferencesHelper.getInstance().putString("guide_board_ids", boardIds.joinToString(","))
        return true
    }
}
