/*
 * Backs a detail screen for either an attachment (sourceType 1) or a literature entry. It fetches
 * the detail and reshapes it into a JSON payload with pageType 0 or 1. That payload goes both to
 * the view and to jsBridge, which answers later pageInit requests with it. Downloads take one of
 * two paths. For sourceType 1, a download URL is requested for the loaded documentDetail and the
 * file is saved to attachmentDirectory; otherwise the URL in documentStatus is saved to
 * DOWNLOAD_PATH. Callers set mDataManager and documentId first, and load the detail or status
 * before downloading. Every response is observed on the Android main thread.
 */
package cn.sylatec.idxyer.post.biz.detail

import android.text.TextUtils
import app.data.PostRepository
import app.data.repository.UserManager
import app.download.AttachmentDownloader
import app.download.DocumentDownloader
import app.download.DownloadCallback
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.post.data.model.AttachmentUrl
import cn.sylatec.idxyer.post.data.model.DocumentCurrentStatus
import cn.sylatec.idxyer.post.data.model.DocumentDetail
import cn.sylatec.idxyer.post.data.model.LiteraturesDetail
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import org.json.JSONObject
import presenter.BasePresenter
import java.io.File

/**
 * Builds "name.ext" from the values' string forms, so a null part becomes "null". Slashes and
 * backslashes are replaced so the result stays a single path component: name "a/b" with ext "pdf"
 * gives "a_b.pdf". A result of exactly "." or ".." turns into underscores so it never names the
 * current or parent directory. Downloads and the downloaded checks both use this function, so
 * their names match.
 */
private fun localFileName(name: Any?, ext: Any?): String {
    val fileName = "$name.$ext".replace('/', '_').replace('\\', '_')
    return if (fileName == "." || fileName == "..") fileName.replace('.', '_') else fileName
}

class DocumentDetailPresenter : BasePresenter<DocumentDetailView>() {

    /**
     * This is lateinit, so every load, download or status call throws until it is assigned.
     */
    lateinit var mDataManager : PostRepository

    /**
     * A value of 1 selects the attachment branch in downloadDocument and isAttachmentDownloaded;
     * any other value uses documentStatus.
     */
    var sourceType : Short = 0
    /**
     * Zero means unset. The detail and status loads return early in that case, without any request
     * or callback.
     */
    var documentId : Int = 0
    /**
     * This is sent only with the literature detail request.
     */
    var literatureKey : String = ""
    /**
     * It is set to 2 when the attachment URL request fails. Nothing in this class resets it.
     */
    var errorCode : Int = 0

    /**
     * This is used only by changeDocumentState.
     */
    private val statusRepository : UserManager = UserManager.getInstance()

    /**
     * It receives each detail payload so the page can fetch it on pageInit. When it is null, only
     * the view gets the payload.
     */
    var jsBridge : DocumentJsBridge? = null

    /**
     * Filled by loadDocumentDetail. The attachment download and isAttachmentDownloaded need it,
     * and downloadDocument writes the fetched URL into its fileCenterUrl.
     */
    var documentDetail : DocumentDetail.Detail? = null
    var literatureDetail : LiteraturesDetail.Detail? = null

    /**
     * Stored by loadUserStatus but not read elsewhere in this class.
     */
    var userStatus : UserCurrentStatus.Status? = null
    /**
     * Filled by loadDocumentStatus, with downloadStatus already set to 2 when a matching local
     * file exists.
     */
    var documentStatus : DocumentCurrentStatus.Status? = null


    /**
     * 获取文档详情
     * */
    fun loadDocumentDetail() {

        if (documentId == 0) {
            return
        }
        mDataManager.fetchAttachmentDetail(documentId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<DocumentDetail.Detail>(this) {
                    override fun onNext(data: DocumentDetail.Detail?) {
                        onDetailLoaded(data)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }

                    // A null response is ignored and any earlier documentDetail is kept.
                    private fun onDetailLoaded(data: DocumentDetail.Detail?) {
                        if (data != null) {
                            documentDetail = data
                            try {
                                val formatItem = JSONObject()
                                formatItem.put("title", data.subject)
                                formatItem.put("emoney", data.downloadPrice)
                                formatItem.put("introduction", data.description)
                                // uploadTime is divided by 1000 before it reaches the page. For an
                                // integer type, 1234567 becomes 1234.
                                formatItem.put("uploadDate", data.uploadTime / 1000)
                                formatItem.put("provider", data.username)
                                formatItem.put("from", data.fileTypeTitle)
                                formatItem.put("docType", data.ext)
                                val formatData = JSONObject()
                                // The payload has the shape {"data":{"pageType":0,"items":{...}}}.
                                // The literature path uses the same shape with pageType 1.
                                formatData.put("pageType", 0)
                                formatData.put("items", formatItem)
                                val json = JSONObject()
                                json.put("data", formatData)
                                // The bridge is updated before the view, so a pageInit that
                                // arrives after showDetail already finds this payload.
                                jsBridge?.updateJson(json)
                                view?.showDetail(json)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                })
    }

    /**
     * 获取文献详情
     * */
    fun loadLiteratureDetail() {

        if (documentId == 0) {
            return
        }
        mDataManager.fetchLiteraturesDetail(documentId, literatureKey)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<LiteraturesDetail.Detail>(this) {
                    override fun onNext(data: LiteraturesDetail.Detail?) {
                        onLiteratureLoaded(data)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }

                    private fun onLiteratureLoaded(data: LiteraturesDetail.Detail?) {
                        // As with documents, a null response leaves the previous literatureDetail
                        // in place.
                        if (data != null) {
                            literatureDetail = data
                            try {
                                val formatItem = JSONObject()
                                formatItem.put("title", data.title)
                                formatItem.put("introduction", data.abstract)
                                formatItem.put("provider", data.author)
                                formatItem.put("from", data.journal)
                                formatItem.put("pmid", data.pmid)
                                val formatData = JSONObject()
                                formatData.put("pageType", 1)
                                formatData.put("items", formatItem)
                                val json = JSONObject()
                                json.put("data", formatData)
                                jsBridge?.updateJson(json)
                                view?.showDetail(json)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                })
    }

    /**
     * 下载文档
     * */
    fun downloadDocument() {

        if (sourceType.toInt() == 1) {
            val detail = documentDetail
            // If no detail has been loaded yet, the call does nothing.
            if (detail != null) {
                //获取附件下载地址
                mDataManager.fetchAttachmentUrl(detail.objectId, detail.id)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : ErrorSubscriber<AttachmentUrl>(this) {
                            override fun onNext(data: AttachmentUrl?) {
                                onAttachmentUrlLoaded(data)
                            }

                            override fun shouldInterceptError(error: ApiError?): Boolean {
                                // The failure is recorded in errorCode and not intercepted here.
                                errorCode = 2
                                return false
                            }

                            private fun onAttachmentUrlLoaded(data: AttachmentUrl?) {
                                if (data != null) {
                                    // A null response leaves any earlier fileCenterUrl, so the
                                    // check below can still pass with an old address.
                                    documentDetail?.fileCenterUrl = data.downloadAddress
                                }
                                val d = detail
                                // A null or empty URL ends the download without notifying the
                                // view.
                                if (TextUtils.isEmpty(d.fileCenterUrl)) {
                                    return
                                }

                                val downloader = DocumentDownloader.getLazyInstance()
                                val downloadCallback = object : DownloadCallback {
                                    override fun onProgress(progress: Int) {
                                        // Only values from 1 to 100 reach the view, so 0 or 101
                                        // are dropped. The other branch forwards every value.
                                        if (1 <= progress && 100 >= progress) {
                                            view?.showDownloadProgress(progress)
                                        }
                                    }

                                    override fun onComplete() {
                                        view?.onDownloadSuccess()
                                    }

                                    override fun onFailure() {
                                        view?.onDownloadFailed()
                                    }
                                }

                                // The saved name comes from subject and ext, the same name
                                // isAttachmentDownloaded looks for.
                                downloader.download(documentId,
                                        d.fileCenterUrl,
                                        localFileName(d.subject, d.ext),
                                        AttachmentDownloader.attachmentDirectory,
                                        downloadCallback)

                            }
                        })
            }


        } else {
            val status = documentStatus
            // This path needs loadDocumentStatus to have succeeded first; otherwise nothing
            // happens.
            if (status != null) {
                //直接下载
                val downloader = DocumentDownloader.getLazyInstance()
                val downloadCallback = object : DownloadCallback {
                    override fun onProgress(progress: Int) {
                        view?.showDownloadProgress(progress)
                    }

                    override fun onComplete() {
                        view?.onDownloadSuccess()
                    }

                    override fun onFailure() {
                    }
                }

                // This is the same name DownloadedStatusFunc matches when it marks a status as
                // downloaded.
                val fileName = localFileName(status.aid, status.fileformat)

                downloader.download(documentId, status.download, fileName, DocumentDownloader.DOWNLOAD_PATH, downloadCallback)

            }
        }

    }

    /**
     * 检查附件是否已下载
     * */
    fun isAttachmentDownloaded(): Boolean {

        // Only attachments are checked on disk. Other sources return false here, and their
        // downloaded state comes from documentStatus.downloadStatus instead.
        if (sourceType.toInt() == 1) {
            val detail = documentDetail
            if (detail != null) {
                val f = File(AttachmentDownloader.attachmentDirectory)
                if (f.isDirectory) {
                    for (file in f.listFiles()) {
                        // The names must match exactly. The first match ends the scan.
                        if (file.name == localFileName(detail.subject, detail.ext)) {
                            return true
                        }
                    }

                }
            }

        }

        return false
    }

    /**
     * 获取用户状态
     * */
    fun loadUserStatus() {

        mDataManager.fetchUserStatus()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UserCurrentStatus.Status>(this) {
                    override fun onNext(data: UserCurrentStatus.Status?) {
                        onUserStatusLoaded(data)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }

                    private fun onUserStatusLoaded(data: UserCurrentStatus.Status?) {
                        // A null response clears any earlier userStatus.
                        userStatus = data
                    }
                })
    }

    /**
     * 获取当前文档状态
     * */
    fun loadDocumentStatus() {

        if (documentId == 0) {
            return
        }
        mDataManager.fetchDocumentStatus(documentId)
                .map(DownloadedStatusFunc)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<DocumentCurrentStatus.Status>(this) {
                    override fun onNext(data: DocumentCurrentStatus.Status?) {
                        onDocumentStatusLoaded(data)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }

                    private fun onDocumentStatusLoaded(data: DocumentCurrentStatus.Status?) {
                        // A null response leaves documentStatus and the view unchanged.
                        if (data != null) {
                            documentStatus = data
                            view?.showDocumentStatus(data)
                        }
                    }
                })
    }

    /**
     * 刷新状态提醒
     * */
    fun requestDocumentHelp() {

        // Unlike the loads, this request has no documentId check.
        mDataManager.fetchDocumentHelp(documentId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<String>(this) {
                    override fun onNext(data: String?) {
                        onRefreshed(data)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        // This is the only request here that intercepts its error. The view shows
                        // the error content, or an empty message when the content is missing.
                        view?.showErrorMessage(error?.content ?: "")
                        return true
                    }

                    private fun onRefreshed(data: String?) {
                        // The response string itself is ignored.
                        view?.onStatusRefreshed()
                    }
                })
    }

    /**
     * 改变文件状态
     * */
    fun changeDocumentState(status:Short) {
        val ds = documentStatus
        // Without a loaded documentStatus, nothing is sent.
        if (ds != null) {
            statusRepository.postAction(ds.aid, status)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<Void>(this) {
                        override fun onNext(data: Void?) {
                            onStateChanged(data)
                        }

                        override fun shouldInterceptError(error: ApiError?): Boolean {
                            return false
                        }

                        private fun onStateChanged(data: Void?) {
                            // documentStatus is read again when the response arrives. After
                            // success its state is set to 1 and redisplayed without reloading it
                            // from the server.
                            val current = documentStatus
                            if (current != null) {
                                current.state = 1
                                view?.showDocumentStatus(current)

                            }

                        }
                    })
        }
    }

    // 本地已有同名文件时标记为已下载
    private object DownloadedStatusFunc : rx.functions.Func1<DocumentCurrentStatus.Status, DocumentCurrentStatus.Status> {
        override fun call(t: DocumentCurrentStatus.Status): DocumentCurrentStatus.Status {
            return markDownloaded(t)
        }


        /**
         * The check looks in DOWNLOAD_PATH for a file named by localFileName(aid, fileformat). On
         * a match it changes the passed object in place, setting downloadStatus to 2. If the
         * directory is missing or cannot be listed, the server's value is kept.
         */
        fun markDownloaded(data: DocumentCurrentStatus.Status): DocumentCurrentStatus.Status {
            val f = File(DocumentDownloader.DOWNLOAD_PATH)
            if (f.isDirectory) {
                val files = f.listFiles()
                // File.listFiles returns null on an I/O error, which the loop would otherwise hit.
                if (files != null) {
                    for (file in files) {
                        if (file.name == localFileName(data.aid, data.fileformat)) {
                            data.downloadStatus = 2
                        }
                    }
                }
            }
            return data
        }
    }

}
