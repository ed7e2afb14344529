package cn.sylatec.idxyer.openclass.biz.literature.list

import view.AppView

/**
 * 文献课目录页：LiteratureListPresenter 加载、收藏、下载后回调的页面
 */
interface LiteratureListView : AppView {

    fun onDataLoaded()

    fun onDataLoadFailed()

    fun onCollectStatusLoaded()

    fun onCollectStatusError(message: String?)

    fun onCollected()

    fun onUncollected()

    fun onCollectFailed(message: String?)

    fun onDownloadAdded()

    fun onSelectionCancelled()
}
