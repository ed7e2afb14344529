package cn.sylatec.idxyer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.sylatec.idxyer.R

/**
 * 医生认证 / 激活页：打开认证网页（key_type 1 激活，2 身份认证）。离开时回 RESULT_OK，调用方据此重新读取用户状态。
 */
class PhysicianAuth : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_physician_auth)
        val url = intent.getStringExtra(KEY_URL) ?: intent.getStringExtra("url") ?: ""
        val web = findViewById<WebView>(R.id.physician_auth_web)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        web.loadUrl(url)
        setResult(Activity.RESULT_OK)
    }

    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.physician_auth_web)
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val KEY_URL = "key_url"
        const val KEY_TYPE = "key_type"

        private fun intent(context: Context, url: String?, type: Int): Intent =
                Intent(context, PhysicianAuth::class.java).putExtra(KEY_URL, url).putExtra(KEY_TYPE, type)

        @JvmStatic
        fun start(context: Context?, url: String?, type: Int) {
            context ?: return
            context.startActivity(intent(context, url, type))
        }

        @JvmStatic
        fun startForResult(activity: Activity?, url: String?, type: Int, requestCode: Int) {
            activity ?: return
            activity.startActivityForResult(intent(activity, url, type), requestCode)
        }
    }
}
