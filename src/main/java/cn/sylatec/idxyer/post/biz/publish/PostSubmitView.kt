/*
 * Callbacks that PostSubmitPresenter uses to report a submission's success or its ApiError.
 */
package cn.sylatec.idxyer.post.biz.publish

import app.error.ApiError
import view.AppView

interface PostSubmitView : AppView {

    fun onSubmitSuccess()
    fun showSubmitError(error: ApiError?)
}
