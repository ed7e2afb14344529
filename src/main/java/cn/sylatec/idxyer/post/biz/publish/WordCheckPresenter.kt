/*
 * Sends content to PostRepository.checkReplaceWords through subscribe3 and passes the result list,
 * or the error's content as text, to the WordCheckView.
 */
package cn.sylatec.idxyer.post.biz.publish

import errorcallback.DataCallback
import cn.sylatec.idxyer.post.data.model.WordCheckResult
import app.data.PostRepository
import app.error.ApiError
import presenter.BasePresenter

/**
 * 内容词语检测
 */
class WordCheckPresenter : BasePresenter<WordCheckView>() {

    lateinit var mDataManager: PostRepository

    fun checkWords(content: String) {
        subscribe3(mDataManager.checkReplaceWords(content), object : DataCallback<List<WordCheckResult>>() {
            override fun onSuccess(data: List<WordCheckResult>) {
                view?.showCheckResults(data)
            }

            // A null error or null content becomes an empty message, and the method returns true
            // after showing it.
            override fun onError(error: ApiError?): Boolean {
                view?.showCheckError(error?.content ?: "")
                return true
            }
        })
    }
}
