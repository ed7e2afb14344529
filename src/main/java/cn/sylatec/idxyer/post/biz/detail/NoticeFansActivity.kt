package cn.sylatec.idxyer.post.biz.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R

/**
 * 通知粉丝: after a reply is published with the fans notice on, how many of the author's fans the
 * server told of the post.
 */
class NoticeFansActivity : BaseBindPresenterActivity<PostCountPresenter>(), PostCountView {

    companion object {
        private const val KEY_POST_ID = "key_post_id"

        @JvmStatic
        fun launch(activity: Activity, postId: String) {
            val intent = Intent(activity, NoticeFansActivity::class.java)
            intent.putExtra(KEY_POST_ID, postId)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_fans)
        setToolbarTitle(R.string.notice_fans_title)
        findViewById<TextView>(R.id.notice_fans_done).setOnClickListener { finish() }
        presenter.loadPostCount(intent.getStringExtra(KEY_POST_ID) ?: "")
    }

    override fun showPostCount(count: Int) {
        findViewById<TextView>(R.id.notice_fans_count).text = getString(R.string.notice_fans_count, count)
    }
}
