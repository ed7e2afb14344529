package cn.sylatec.idxyer.user.biz.dingdang

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A shop page (an order or the shop's other pages) opened from a task page: the page at the given
 * link, with the given title; links inside it stay in this screen.
 */
class ShopOrderWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = intent.getStringExtra(EXTRA_TITLE)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    object Launcher {
        fun launch(context: Context, url: String, title: String?) {
            context.startActivity(Intent(context, ShopOrderWebActivity::class.java)
                    .putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title))
        }
    }

    private companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
