package cn.sylatec.idxyer.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import app.book.adapter.BookShelfTabAdapter
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.event.OpenBookTabEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 电子书: the shelf (tab 0) and the library (tab 1). The "tabIndex" extra (route
 * nativejump/booklist?tabIndex=1) picks the first tab shown; an OpenBookTabEvent switches tabs.
 */
class BookActivity : BaseActivity() {

    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book)
        setToolbarTitle(R.string.book_title)

        pager = findViewById(R.id.book_viewpager)
        pager.adapter = BookShelfTabAdapter(supportFragmentManager, this)
        findViewById<TabLayout>(R.id.book_tabs).setupWithViewPager(pager)
        pager.currentItem = intent.getIntExtra(TAB_INDEX, 0)

        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenBookTab(event: OpenBookTabEvent) {
        pager.currentItem = event.position
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val TAB_INDEX = "tabIndex"

        @JvmStatic
        fun start(context: Context, tabIndex: Int) {
            val intent = Intent(context, BookActivity::class.java)
            intent.putExtra(TAB_INDEX, tabIndex)
            context.startActivity(intent)
        }

        /** Opens the screen at the tab of that index (1: the library). */
        @JvmStatic
        fun loadFragmentType(context: Context, tabIndex: Int) {
            start(context, tabIndex)
        }
    }
}
