/*
 * Drives the literature list. Pages come from UserRepository, and an item is marked when a
 * matching file already sits in DocumentDownloader.DOWNLOAD_PATH; each page is then appended to
 * literatures and shown. Reports, status changes and downloads end in refreshItem with an index
 * into literatures, so the view's rows must follow that list's order. mDataManager must be
 * assigned before any server call, and results are observed on the Android main thread.
 */
package cn.sylatec.idxyer.user.biz.documents

import analytics.PageEvent
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.post.data.model.UserCurrentStatus
import cn.sylatec.idxyer.user.data.model.Literatures
import app.data.DataRepository
import app.download.DocumentDownloader
import app.download.DownloadCallback
import app.error.ApiError
import java.io.File
import presenter.BasePresenter
import app.data.repository.UserRepository
import rx.android.schedulers.AndroidSchedulers
import app.subscriber.ErrorSubscriber
import app.util2.FileUtil

/**
 * 文献资料控制器
 */
class LiteraturesPresenter : BasePresenter<LiteraturesView>() {

    private val api = DataRepository.getInstance()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mDataManager: UserRepository
    private var pageBean = PageBean2(10)
    /**
     * Every loaded page is appended here, and its order gives the positions passed to refreshItem.
     */
    val literatures = ArrayList<Literatures>()

    /**
     * downloadLiterature sets this preference key to false when notStorage is true.
     */
    val affirmKey = "affirm_key"

    fun loadLiteratures() {
        mDataManager.getLiteratures(pageBean.pageNo, pageBean.pageSize)
            .map {
                //获取分页信息
                pageBean = it.pageBean
                it.items
            }.map { list ->
                val files = getDownloadedFiles()
                // listFiles may return null, in which case no item is marked.
                if (files != null) {
                    list.forEach { literatures ->
                        files.forEach { file ->
                            if (file.name == buildFileName(
                                    "${literatures.aid}",
                                    literatures.fileformat
                                )
                            ) {
                                // This is the same value onComplete sets, so a file already on
                                // disk shows like a finished download. The name match uses
                                // buildFileName exactly as downloadLiterature saves the file.
                                literatures.downloadStatus = 2
                                literatures.filesize = FileUtil.getFileSize(file.length())
                            }
                        }
                    }
                }
                list
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<MutableList<Literatures>>(this) {
                override fun onNext(t: MutableList<Literatures>?) {
                    t ?: return
                    literatures.addAll(t)
                    // Example: pageNo 1 of pageCount 3 gives false, and the next call asks for
                    // page 2.
                    view2?.showLiteratures(t, pageBean.pageNo == pageBean.pageCount)
                    pageBean.pageNo++
                }

                override fun shouldInterceptError(pRestError: ApiError?): Boolean = false
            })
    }

    private fun getDownloadedFiles(): Array<File>? {
        val file = File(DocumentDownloader.DOWNLOAD_PATH)
        if (file.isDirectory) {
            return file.listFiles()
        }
        // A missing or non-directory download path gives an empty array, so no item is marked.
        return arrayOf()
    }

    /**
     * 举报
     */
    fun reportLiterature(aid: Int, type: Short, reason: String) {
        // position is the matched item's index in literatures, captured before the request so the
        // reply refreshes that row.
        var position = -1
        var literature: Literatures? = null
        for (item in literatures) {
            position++
            if (item.aid == aid) {
                literature = item
                break
            }
        }

        // Status type 2 carries the report type and reason, and the local state changes only after
        // the server accepts it.
        mDataManager.changeDocumentStatus(aid, 2, type, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Void>(this) {
                    override fun onNext(t: Void?) {
                        literature?.state = 7
                        view2?.refreshItem(position)
                    }

                    override fun shouldInterceptError(pRestError: ApiError?): Boolean = false
                })
    }

    /**
     * position is an action code, not a list index. Code 2 opens the item, 3 shows its file name,
     * 5 requests status type 4, and 4 and 6 fetch the user status first; other codes do nothing.
     * Each handled code sends the same page event with the item's state and pmid.
     */
    fun handleAction(position: Int, literatures: Literatures) {
        when (position) {
            2 -> {
                view2?.showLiterature(literatures)
                PageEvent
                    .newBuilder("app_e_paper_bottom", "app_p_usercenter_accessory_attach")
                    .setExt(mapOf("state" to literatures.state.toString()))
                    .setObjectId(literatures.pmid.toString())
                    .send()
            }
            3 -> {
                view2?.showError(buildFileName("${literatures.aid}", literatures.fileformat))
                PageEvent
                    .newBuilder("app_e_paper_bottom", "app_p_usercenter_accessory_attach")
                    .setExt(mapOf("state" to literatures.state.toString()))
                    .setObjectId(literatures.pmid.toString())
                    .send()
            }
            5 -> {
                updateLiteratureState(literatures, 4)
                PageEvent
                    .newBuilder("app_e_paper_bottom", "app_p_usercenter_accessory_attach")
                    .setExt(mapOf("state" to literatures.state.toString()))
                    .setObjectId(literatures.pmid.toString())
                    .send()
            }
            4, 6 -> {
                // The event below is sent right after this request starts, without waiting for
                // showStatus.
                api.getUserStatus()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(object : ErrorSubscriber<UserCurrentStatus.Status>(this) {
                       override fun onNext(t: UserCurrentStatus.Status?) {
                           t ?: return
                           view2?.showStatus(t, literatures)
                       }

                       override fun shouldInterceptError(pRestError: ApiError?): Boolean = false
                   })
                PageEvent
                    .newBuilder("app_e_paper_bottom", "app_p_usercenter_accessory_attach")
                    .setExt(mapOf("state" to literatures.state.toString()))
                    .setObjectId(literatures.pmid.toString())
                    .send()
            }
        }
    }

    /**
     * 更改文献状态
     */
    fun updateLiteratureState(literatures: Literatures, type: Short) {
        var position = -1
        mDataManager.changeDocumentStatus(literatures.aid, type, 0, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Void>(this) {
                    // On success, the item with the same aid in literatures gets state 1 and its
                    // row is redrawn.
                    override fun onNext(t: Void?) {
                        //设置下状态
                        for (item in this@LiteraturesPresenter.literatures) {
                            position++
                            if (item.aid == literatures.aid) {
                                item.state = 1
                                break
                            }
                        }
                        view2?.refreshItem(position)
                    }

                    override fun shouldInterceptError(pRestError: ApiError?): Boolean = false
                })
    }

    /**
     * 下载
     */
    fun downloadLiterature(literatures: Literatures, notStorage: Boolean) {
        if (notStorage) {
            PreferencesHelper.getInstance().putBoolean(affirmKey, false)
        }
        // The index is found once here and reused by every callback.
        val index = indexOfPmid(literatures.pmid)
        val downloader = DocumentDownloader.getLazyInstance()
        val callback = object : DownloadCallback {
            override fun onComplete() {
                literatures.downloadStatus = 2
                view2?.refreshItem(index)
                // After a finished download, the server is told status type 1 through
                // removeLiterature.
                removeLiterature(literatures)
            }

            override fun onProgress(progress: Int) {
                literatures.downloadStatus = 1
                literatures.progress = progress
                view2?.refreshItem(index)
            }

            override fun onFailure() {
                literatures.downloadStatus = 0
            }
        }

        // The row switches to the value onProgress uses, at 0, before the first progress report
        // arrives.
        literatures.downloadStatus = 1
        literatures.progress = 0
        view2?.refreshItem(index)
        // pmid.hashCode() is the download id, and the file name matches what loadLiteratures looks
        // for, so a completed file is recognized on the next load.
        downloader.download(
            literatures.pmid.hashCode(),
            literatures.download, buildFileName(
                "${literatures.aid}",
                literatures.fileformat
            ), DocumentDownloader.DOWNLOAD_PATH, callback)
    }

    /**
     * 通过pmid找到该item的index
     */
    private fun indexOfPmid(pmid: Int?): Int {
        // Counts up through literatures and stops at the first pmid match, returning its index; an
        // empty list gives -1.
        var position = -1
        for (item in literatures) {
            position++
            if (item.pmid == pmid) {
                break
            }
        }
        return position
    }

    /**
     * 构建文件名
     */
    private fun buildFileName(id: String, format: String): String {
        // An id containing a dot gets the format appended directly; any other id is joined to it
        // with a dot. So "42" and "pdf" give "42.pdf", while "4.2" and "pdf" give "4.2pdf".
        return if (id.contains(".")) {
            id + format
        } else {
            "$id.$format"
        }
    }

    fun removeLiterature(literatures: Literatures) {
        // Sends status type 1. With no onNext override, a success changes nothing locally.
        mDataManager.changeDocumentStatus(literatures.aid, 1, 0, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Void>(this) {
                    override fun shouldInterceptError(pRestError: ApiError?): Boolean = false
                })
    }
}
