/*
 * Loads the user's attachments page by page from DataRepository, appends each page to attachments
 * and hands it to the DocumentsView. It also turns a single attachment into a download URL for the
 * view to open. Results from both calls are observed on the Android main thread through
 * ErrorSubscriber, and they reach the view only through view2, so nothing is shown while it is
 * null.
 */
package cn.sylatec.idxyer.user.biz.documents

import android.text.TextUtils
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.user.data.model.AttachmentItem
import com.google.gson.JsonObject
import app.data.DataRepository
import app.error.ApiError
import presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import app.subscriber.ErrorSubscriber

/**
 * 附件控制器
 */
class AttachmentPresenter : BasePresenter<DocumentsView>() {

    private val api = DataRepository.getInstance()
    /**
     * Grows by one page per successful loadAttachments call and is never cleared here.
     */
    val attachments = ArrayList<AttachmentItem>()

    /**
     * Paging state: nextPage and size build each request, and current and total decide whether the
     * last page was reached.
     */
    private var pageBean = PageBean(0, 0, 10)

    fun loadAttachments() {

        api.getAttachments(pageBean.nextPage, pageBean.size)
            .map { attachmentPage ->
                pageBean.copy(attachmentPage.pageBean)
                // A page with null items becomes an empty list, so onNext still runs and still
                // reports the end flag.
                attachmentPage.items ?: ArrayList()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<MutableList<AttachmentItem>>(this) {
                override fun onNext(t: MutableList<AttachmentItem>?) {
                    t ?: return
                    attachments.addAll(t.toList())
                    // The view gets only the new page. The end flag is true once current reaches
                    // total, e.g. current 3 of total 3.
                    view2?.showAttachments(t, pageBean.current >= pageBean.total)
                }

                override fun shouldInterceptError(pRestError: ApiError?): Boolean = false

            })

    }

    fun viewAttachment(postsId: Long, attachment: AttachmentItem.Attachment) {

        // attaId!! throws before any request is made when the attachment has no id.
        api.getJsonData(postsId, attachment.attaId!!, "view_attachment")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<JsonObject>() {
                    override fun onNext(jsonObject: JsonObject) {
                        // A missing success, downloadAddress or message field makes Gson return
                        // null, and the next access throws; the catch swallows this, so nothing
                        // reaches the view.
                        try {
                            val success = jsonObject.getAsJsonPrimitive("success")
                            if (success.asBoolean) {
                                val downloadAddress = jsonObject.getAsJsonPrimitive("downloadAddress")
                                val url = downloadAddress.asString
                                if (!TextUtils.isEmpty(url)) {
                                    view2?.openAttachment(url, attachment)
                                }
                            } else {
                                view2?.showError(jsonObject.getAsJsonPrimitive("message").asString)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view2?.showError(pRestError.msg)
                        return false
                    }

                })
    }


}
