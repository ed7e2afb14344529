package cn.sylatec.idxyer.label.biz.topic.list

import view.AppView

/**
 * The topic list screen as TopicListPresenter drives it: a first page shown, a further page added, a failed load.
 */
interface TopicListView : AppView {

    fun onDataLoaded()

    fun onLoadMoreDone()

    fun onLoadError()
}
