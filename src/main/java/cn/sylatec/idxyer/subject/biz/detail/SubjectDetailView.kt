/*
 * Callbacks the subject detail screen implements so its presenter can drive refresh, loading,
 * error, empty and favourite states.
 */
package cn.sylatec.idxyer.subject.biz.detail

import view.AppView

interface SubjectDetailView : AppView {

    fun showMessage(msg: String?)

    fun setRefreshing(refreshing: Boolean)

    fun hideLoading()

    fun showError()

    fun showEmptyView()

    fun updateHeader()

    fun detachView()

    fun setFavorite(isFavored: Boolean)
}
