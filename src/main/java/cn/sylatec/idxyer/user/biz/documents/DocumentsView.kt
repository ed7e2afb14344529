/*
 * Screen callbacks AttachmentPresenter invokes on the main thread: a page with an end flag, error
 * text, and a URL to open.
 */
package cn.sylatec.idxyer.user.biz.documents

import cn.sylatec.idxyer.user.data.model.AttachmentItem
import view.AppView

interface DocumentsView : AppView {

    fun showAttachments(attachments: MutableList<AttachmentItem>, isFinished: Boolean)

    fun showError(errorMsg: String)

    fun openAttachment(url: String, attachment: AttachmentItem.Attachment)

}
