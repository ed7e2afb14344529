package cn.sylatec.idxyer.post.biz.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import app.error.ApiError
import message.MessageUtils

/**
 * 视频上传协议。同意 sends the acceptance to the server; once the server has stored it, the flag
 * UserManager.isVideoAgreementSigned reads is set and the caller gets RESULT_OK under its request
 * code.
 */
class VideoAgreementActivity : BaseBindPresenterActivity<PostSubmitPresenter>(), PostSubmitView {

    companion object {

        @JvmStatic
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.activity, VideoAgreementActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private var agreeButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.post_video_agreement)
        findViewById<View>(R.id.video_agreement_back).setOnClickListener { finish() }
        agreeButton = findViewById(R.id.video_agreement_agree)
        agreeButton?.setOnClickListener {
            it.isEnabled = false
            presenter.submitPost()
        }
    }

    override fun onSubmitSuccess() {
        // The presenter answers off the main thread.
        runOnUiThread {
            PreferencesHelper.getInstance().saveBoolean("user_video_agreement", true)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun showSubmitError(error: ApiError?) {
        runOnUiThread {
            agreeButton?.isEnabled = true
            val message = error?.msg
            if (message.isNullOrEmpty()) {
                MessageUtils.show(this, R.string.video_agreement_failed)
            } else {
                MessageUtils.show(this, message)
            }
        }
    }
}
