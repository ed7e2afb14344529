/*
 * A Runnable that applies a URL to the dialog's QR view: a non-empty URL is set and the view
 * shown, while a null or empty one hides the view.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog

import android.text.TextUtils
import app.util.gone
import app.util.visible

/**
 * @Description: QrCode url 设置
 *
 */
internal class QrCodeUrlRunnable(private val url: String?,
                                 private val dialog: DetailScreenShotDialog) : Runnable {
    override fun run() {
        if (!TextUtils.isEmpty(url)) {
            dialog.qrCodeView.setUrlString(url)
            dialog.qrCodeView.visible()
        } else {
            dialog.qrCodeView.gone()
        }
    }

}
