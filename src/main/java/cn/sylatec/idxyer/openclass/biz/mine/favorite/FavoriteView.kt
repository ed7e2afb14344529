/*
 * Callbacks the presenter uses to report a loaded page, a load failure and a removed favourite.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite

import cn.sylatec.idxyer.openclass.data.model.CollectCourse
import view.AppView

/**
 * 收藏页面View
 */
interface FavoriteView : AppView {
    fun showFavorites()
    fun showLoadError()
    fun onCancelSuccess(course: CollectCourse)
}
