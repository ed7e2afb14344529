package cn.sylatec.idxyer.post.biz.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.jsbridge.JsBridge
import app.jsbridge.JsBridgeWebClient
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.DocumentCurrentStatus
import org.json.JSONObject
import template.TemplateManager

/**
 * 文档 / 文献详情: the page (the template's document.html) shows the detail the presenter loads;
 * below it the download bar shows the document's status and its download progress. Type 1 is an
 * attached document (downloadable), 2 a literature (PubMed) entry.
 */
class DocumentDetailActivity : BaseBindPresenterActivity<DocumentDetailPresenter>(), DocumentDetailView {

    companion object {
        const val KEY_ID = "key_document_id"
        const val KEY_TYPE = "key_document_type"
        const val KEY_KEYWORD = "keyword"

        @JvmStatic
        fun launch(context: Context, id: Int, type: Short, keyword: String?) {
            val intent = Intent(context, DocumentDetailActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_KEYWORD, keyword)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView
    private lateinit var statusView: TextView
    private lateinit var downloadView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_detail)
        webView = findViewById(R.id.document_detail_wv)
        statusView = findViewById(R.id.document_detail_status)
        downloadView = findViewById(R.id.document_detail_download)
        val bridge = DocumentJsBridge()
        presenter.jsBridge = bridge
        webView.settings.javaScriptEnabled = true
        JsBridge(webView, JsBridgeWebClient("DXYJSBridge"), bridge).install()
        webView.loadUrl(TemplateManager.getInstance().getTemplateUrl(applicationContext, "document.html"))

        presenter.documentId = intent.getIntExtra(KEY_ID, 0)
        presenter.sourceType = intent.getShortExtra(KEY_TYPE, 0.toShort())
        presenter.literatureKey = intent.getStringExtra(KEY_KEYWORD) ?: ""
        if (presenter.sourceType.toInt() == 1) {
            setToolbarTitle(R.string.document_detail_title)
            downloadView.visibility = View.VISIBLE
            downloadView.setOnClickListener { onDownloadClick() }
            presenter.loadDocumentDetail()
            presenter.loadUserStatus()
            presenter.loadDocumentStatus()
        } else {
            setToolbarTitle(R.string.literature_detail_title)
            downloadView.visibility = View.GONE
            presenter.loadLiteratureDetail()
        }
    }

    private fun onDownloadClick() {
        val status = presenter.documentStatus
        if (presenter.isAttachmentDownloaded() || status?.downloadStatus == 2) {
            ToastUtils2.show(this, R.string.document_detail_downloaded)
        } else {
            downloadView.isEnabled = false
            presenter.downloadDocument()
        }
    }

    override fun showDetail(json: JSONObject) {
        val items = json.optJSONObject("data")?.optJSONObject("items")
        findViewById<TextView>(R.id.document_detail_title).text = items?.optString("title")
        webView.evaluateJavascript("javascript:window.jsHooks.init($json);", null)
    }

    override fun showDownloadProgress(progress: Int) {
        statusView.text = getString(R.string.document_detail_progress, progress)
    }

    override fun showDocumentStatus(status: DocumentCurrentStatus.Status) {
        statusView.text = getString(if (status.downloadStatus == 2) R.string.document_detail_downloaded
                else R.string.document_detail_not_downloaded)
    }

    override fun onDownloadSuccess() {
        downloadView.isEnabled = true
        statusView.setText(R.string.document_detail_downloaded)
    }

    override fun onDownloadFailed() {
        downloadView.isEnabled = true
        statusView.setText(R.string.document_detail_download_failed)
    }

    override fun showErrorMessage(message: String) {
        ToastUtils2.show(this, message)
    }

    override fun onStatusRefreshed() {
        presenter.loadDocumentStatus()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
