/*
 * Display operations for the audio course list screen: title, loading, error and empty states, a
 * count, messages and sharing with a favourite flag.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list

import cn.sylatec.core.model.ShareInfoBean
import view.AppView

interface AudioCourseListView : AppView {

    fun showTitle(title: String)

    fun showLoading()

    fun hideLoading()

    fun showError()

    fun showEmpty()

    fun showCount(count: Int)

    fun showMessage(message: String)

    fun showShare(info: ShareInfoBean, isFavorite: Int)
}
