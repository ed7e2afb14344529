/*
 * Hosts a single LabelFragment for the tag id taken from the launching intent, and reports the
 * fragment's label id and follow state back to the caller as RESULT_OK when leaving. onCreate
 * reuses a restored fragment or adds a new one carrying the id in its arguments. Back navigation
 * asks the fragment for its result before finishing. onResume and onPause bracket a page event
 * keyed by the same id.
 */
package cn.sylatec.idxyer.user.biz.label

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import analytics.PageEvent

class LabelActivity : BaseActivity() {

    private var labelFragment: LabelFragment? = null

    /**
     * Stays 0 when the intent has no "tagId" extra.
     */
    private var tagId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.hide()

        setContentView(R.layout.fragment_container)
        viewLine.setVisibility(View.GONE)

        tagId = intent.getIntExtra("tagId", 0)

        // A fragment restored into the container after a recreation is kept, not stacked on.
        labelFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as LabelFragment?
        if (labelFragment != null) return

        labelFragment = LabelFragment()

        labelFragment?.let {
            val bundle = Bundle()
            // The fragment reads the id under LabelFragment.tagIdKey, not under "tagId".
            bundle.putInt(LabelFragment.tagIdKey, tagId)
            it.arguments = bundle
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, it)
                    .commitAllowingStateLoss()
        }
    }

    fun onNavigationBack() {
        detachView()
    }

    private fun detachView() {
        // Null when the presenter has no label yet, and then no result is set.
        val intent = labelFragment?.buildResultIntent()
        intent?.let { setResult(Activity.RESULT_OK, it) }
    }

    override fun onBackPressed() {
        // The result is set before super finishes the activity, so it reaches the caller.
        detachView()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_tag").setObjectId(tagId.toString()).onPageStart()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_tag").setObjectId(tagId.toString()).onPageEnd()
    }

    companion object {
        fun start(context: Context, tagId: Int) {
            val intent = Intent(context, LabelActivity::class.java)
            intent.putExtra("tagId", tagId)
            context.startActivity(intent)
        }
    }
}
