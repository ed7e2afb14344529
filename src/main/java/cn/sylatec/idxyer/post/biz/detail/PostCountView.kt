/*
 * Receives the count loaded by PostCountPresenter.
 */
package cn.sylatec.idxyer.post.biz.detail

import view.AppView

interface PostCountView : AppView {

    fun showPostCount(count:Int)
}
