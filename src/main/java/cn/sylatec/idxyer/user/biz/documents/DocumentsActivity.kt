/*
 * Hosts two tabs, attachments and literature, in a ViewPager whose titles come from string
 * resources and whose tab strip is a DxyTabLayout bound to that pager. It starts a page event on
 * resume and stops it on pause; this is separate from the literature tab's own event.
 */
package cn.sylatec.idxyer.user.biz.documents

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.R
import analytics.PageEvent

/**
 *
 * Description:我的文档
 */
class DocumentsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_documents)
        detachView()
    }

    fun detachView() {
        // The pager gets its adapter before the tab layout is bound to it.
        findViewById<ViewPager>(R.id.user_documents_container).adapter = DocumentsPagerAdapter()
        findViewById<DxyTabLayout>(R.id.user_documents_tab).setViewPager(findViewById(R.id.user_documents_container))
    }

    inner class DocumentsPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {
        /**
         * The title order matches getItem, with index 0 for attachments and 1 for literature;
         * getCount is the size of this array, two.
         */
        private val titles = arrayOf(getString(R.string.user_attachment), getString(R.string.user_literatures))

        /**
         * FragmentPagerAdapter calls this only when no fragment is stored for the position, so
         * each call creates a new instance; any position past 1 throws.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> AttachmentsFragment()
            1 -> DocumentFragment()
            else -> throw NullPointerException("Can't match any fragment")
        }

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getCount(): Int = titles.size

    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_usercenter_accessory")
                .start()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_usercenter_accessory")
                .stop()
    }
}
