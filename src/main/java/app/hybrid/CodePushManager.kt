package app.hybrid

import app.core.AppCore
import cn.sylatec.library.hybrid.rds.DXYRdsSDK
import cn.sylatec.library.hybrid.rds.DXYRdsSDKBuilder

/**
 * The app's offline web pages (videodetail.html, audio.html, richtext.html...): shipped in the
 * assets under [PROJECT], replaced by a newer package from the resource server once its
 * signature checks out (see DXYRdsSDK). The first page asked for starts one update check.
 */
class CodePushManager private constructor() {

    private var rdsSdk: DXYRdsSDK? = null

    /**
     * The address of a page for the WebView: the downloaded copy when there is one, else the
     * shipped one.
     */
    fun getBundleUrl(page: String): String {
        return sdk()?.getHtmlFile(page) ?: "file:///android_asset/$PROJECT/$page"
    }

    @Synchronized
    private fun sdk(): DXYRdsSDK? {
        if (rdsSdk == null) {
            val context = AppCore.getInstance().appContext ?: return null
            rdsSdk = DXYRdsSDKBuilder.builder(context).setProjectId(PROJECT).build().also {
                it.setDefaultRdsVersion(BUNDLED_VERSION)
                it.checkUpdate()
            }
        }
        return rdsSdk
    }

    companion object {
        /** The resource server's project, and the folder of the shipped pages. */
        const val PROJECT = "idxyer"
        /** The version of the pages shipped in the assets. */
        const val BUNDLED_VERSION = 1

        val instance: CodePushManager by lazy { CodePushManager() }

        fun getBundleUrl(page: String): String = instance.getBundleUrl(page)
    }
}
