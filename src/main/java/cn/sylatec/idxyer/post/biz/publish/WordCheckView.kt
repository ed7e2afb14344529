/*
 * Receives the results of a word check, or its error message as text.
 */
package cn.sylatec.idxyer.post.biz.publish

import cn.sylatec.idxyer.post.data.model.WordCheckResult
import view.AppView

interface WordCheckView : AppView {

    fun showCheckResults(list: List<WordCheckResult>)
    fun showCheckError(errorMsg: String)
}
