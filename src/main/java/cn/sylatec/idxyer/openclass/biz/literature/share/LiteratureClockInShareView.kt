/*
 * Defines the callback the presenter calls after it has stored the loaded check-in detail.
 */
package cn.sylatec.idxyer.openclass.biz.literature.share

import view.AppView

interface LiteratureClockInShareView : AppView {

    fun showDetail()
}
