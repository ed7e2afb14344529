/*
 * Drives the startup follow guide by fetching sections and boards from the guide repository,
 * keeping the current selections in memory and telling the view when to redraw, advance or close.
 * loadGuideData fills the sections and selects the first one. After that the view reads sections,
 * boards and the selection through the getters. commitAttention and checkSpecialGuide save
 * completion flags to PreferencesHelper and may close the guide through detachView.
 */
package cn.sylatec.idxyer.startup.biz.guide

import account.UserManager
import errorcallback.DataCallback
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.model.SpecialGuideBean
import cn.sylatec.idxyer.startup.data.model.GuideData
import cn.sylatec.idxyer.startup.data.model.GuideData.GuideBoard
import cn.sylatec.idxyer.startup.data.model.GuideData.GuideSection
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import rx.android.schedulers.AndroidSchedulers
import presenter.BasePresenter
import app.data.DataRepository
import app.error.ApiError
import startup.guide.GuideRepository
import app.subscriber.ErrorSubscriber

class GuidePresenter(private val startUpDataManager: GuideRepository) : BasePresenter<GuideView>() {

    /**
     * Topic index that openSelectedTopic sends to the view; it stays 0 until setSelectedTopic is
     * called.
     */
    private var selectedTopic = 0

    /**
     * Holds one mutable set per section id, and callers get the same sets back. loadGuideData puts
     * in a fresh empty set per section but never clears the map, so ids from an earlier load
     * remain.
     */
    fun getSectionBoards(): Map<Int, MutableSet<Int>> = sectionBoards
    private val sectionBoards = mutableMapOf<Int, MutableSet<Int>>()

    /**
     * Stays -1 until loadGuideData selects the first section.
     */
    private var selectedSectionId = -1
        private set

    private val sections = mutableListOf<GuideSection>()

    private var boards: List<GuideBoard> = ArrayList()
        private set

    fun getSections(): List<GuideSection> {
        return sections
    }

    fun setBoards(boards: List<GuideBoard>) {
        this.boards = boards
    }

    fun getBoards(
    ): List<GuideBoard> {
        return boards
    }


    fun loadGuideData() {
        subscribe(startUpDataManager.getAttention(), object : DataCallback<GuideData>() {
            override fun onSuccess(data: GuideData) {
                // Missing sections or topics count as a finished guide, so the flag is saved and
                // the view closes.
                if (data.section == null || data.topic == null) {
                    view?.detachView()
                    PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true)
                } else {
                    // Only action 0 marks the academic follow tab as shown, and a null action
                    // skips it.
                    if (data.action == 0) {
                        view?.markAcademicFollowTabShown()
                    }

                    data.section?.let {
                        sections.clear()
                        sections.addAll(it)

                        // Sections with the same id share one entry.
                        sections.forEach {
                            sectionBoards[it.id] = mutableSetOf()
                        }

                        // 默认选中第一个
                        selectedSectionId = sections[0].id
                        // A section without a domain list gives an empty board list, never null.
                        boards = sections[0].domain ?: arrayListOf()
                    }

                    // These run after the lists are filled, so the view reads the new data.
                    updateSections()
                    updateBoards()
                }
            }

            override fun onError(error: ApiError?): Boolean {
                view?.detachView()
                return true
            }
        })
    }

    /**
     * Saves the chosen boards. On success the guest flag stores the inverse of isGuest, and the
     * guide is marked finished before the view closes. On error the view closes and no flag is
     * written.
     */
    fun commitAttention(boardId: String, domains: String?) {
        subscribe(startUpDataManager.commitAttention(boardId, domains), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                if (UserManager.getInstance().isGuest){
                    PreferencesHelper.getInstance().putBoolean("is_guest_finish_guide", false)
                } else {
                    PreferencesHelper.getInstance().putBoolean("is_guest_finish_guide", true)
                }
                PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true)
                view?.detachView()
            }

            override fun onError(error: ApiError?): Boolean {
                view?.detachView()
                return false
            }
        })
    }

    fun showProgress() {
        view?.setStartUserEnabled(true)
    }

    fun hideProgress() {
        view?.setStartUserEnabled(false)
    }

    fun updateSections() {
        view?.showNextDialog()
    }

    fun updateBoards() {
        view?.refreshBoards()
    }

    fun openSelectedTopic() {
        view?.notifyCategoryChanged(selectedTopic)
    }

    fun setSelectedSectionId(sectionId: Int) {
        selectedSectionId = sectionId
    }

    fun getSelectedSectionId(): Int {
        return selectedSectionId
    }

    fun setSelectedTopic(topic: Int) {
        selectedTopic = topic
    }

    fun checkSpecialGuide() {
        DataRepository.getInstance().getSpecialGuide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<SpecialGuideBean>(this) {
                    override fun onNext(bean: SpecialGuideBean?) {
                        super.onNext(bean)
                        // Each flag stores the negation of the bean field, and a null bean gives
                        // false for both. For example, shouldLoadBootPage false stores
                        // is_finish_v8_guide as true, which closes an attached view.
                        val shouldLoadBootPage = if (bean != null) !bean.shouldLoadBootPage else false
                        val shouldRecommendSpecial = if (bean != null) !bean.shouldRecommendSpecial else false
                        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", shouldLoadBootPage)
                        PreferencesHelper.getInstance().putBoolean("is_finish_recommend_special_guide", shouldRecommendSpecial)
                        // A response that arrives after the view has detached does not call
                        // detachView.
                        if (isViewAttached) {
                            if (shouldLoadBootPage) {
                                view?.detachView()
                            }
                        }

                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }
                })
    }
}
