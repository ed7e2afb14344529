package cn.sylatec.idxyer.user.biz.documents

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import app.util2.UrlJumper
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.AttachmentItem

/**
 * The attachments the user saved from posts, grouped by day and paged; a tap asks the server for
 * the attachment's address and opens it.
 */
class AttachmentsFragment : BaseBindPresenterFragment<AttachmentPresenter>(), DocumentsView,
        DocumentAdapter.OnAttachmentClickListener {

    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attachments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.attachments_empty_tv)
        val documentAdapter = DocumentAdapter(presenter.attachments)
        documentAdapter.listener = this
        loadMoreWrapper = LoadMoreWrapper(activity, documentAdapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadAttachments()
            }

            override fun onLoadError() {
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.attachments_list_rv)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = loadMoreWrapper
        presenter.loadAttachments()
    }

    override fun showAttachments(attachments: MutableList<AttachmentItem>, isFinished: Boolean) {
        if (presenter.attachments.isEmpty()) emptyView.visible() else emptyView.gone()
        if (isFinished) {
            loadMoreWrapper.showNoMore()
        } else {
            loadMoreWrapper.enableLoadMore()
            loadMoreWrapper.showLoadMore()
        }
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun showError(errorMsg: String) {
        ToastUtils2.showShort(activity, errorMsg)
    }

    override fun openAttachment(url: String, attachment: AttachmentItem.Attachment) {
        UrlJumper.openUrl(activity, url)
    }

    override fun onAttachmentClick(attachment: AttachmentItem) {
        val file = attachment.attachment ?: return
        presenter.viewAttachment(attachment.postId ?: 0L, file)
    }
}
