package cn.sylatec.idxyer.label.biz.topic.detail

import cn.sylatec.idxyer.model.AcademicItemBeanExt
import view.AppView

/**
 * 专题详情: the screen (the topic's header, follow) and its two lists (hot and new posts) share one
 * view contract; each implements the calls it answers.
 */
interface TopicDetailContract {

    interface TopicDetailView : AppView {

        /** the topic was loaded: bind the header and the lists */
        fun refreshViews() {}

        fun onFollowSuccess() {}

        fun onFollowCancelled() {}

        /** a page of posts came in */
        fun onLoadFinished() {}

        fun onLoadError() {}

        fun onItemClick(academicItemBeanExt: AcademicItemBeanExt, position: Int) {}
    }
}
