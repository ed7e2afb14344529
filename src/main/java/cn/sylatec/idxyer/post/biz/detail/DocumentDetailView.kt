/*
 * Screen callbacks that DocumentDetailPresenter uses for the detail JSON, download progress and
 * outcome, the document status, help-request errors and the status refresh.
 */
package cn.sylatec.idxyer.post.biz.detail

import cn.sylatec.idxyer.post.data.model.DocumentCurrentStatus
import org.json.JSONObject
import view.AppView

interface DocumentDetailView : AppView {

    fun showDetail(json : JSONObject)

    fun showDownloadProgress(progress : Int)

    fun showDocumentStatus(status : DocumentCurrentStatus.Status)

    fun onDownloadSuccess()

    fun onDownloadFailed()

    fun showErrorMessage(message : String)

    fun onStatusRefreshed()
}
