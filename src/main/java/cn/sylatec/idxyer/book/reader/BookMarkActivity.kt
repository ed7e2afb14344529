/*
 * Shows the bookmark screen for one book as tabs over a pager, taking the book id from the intent
 * extra that start writes. Before inflating, it applies the reader's saved screen brightness and
 * picks a light or dark layout from the reader's current colour profile. The back area closes the
 * screen with a slide animation.
 */
package cn.sylatec.idxyer.book.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.RelativeLayout
import app.book.adapter.ReaderTabAdapter
import book.R
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import org.geometerplus.fbreader.fbreader.FBReaderApp
import org.geometerplus.zlibrary.core.application.ZLApplication
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary

class BookMarkActivity : BaseActivity() {
    override fun useBaseLayout() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Written by start under the same key, so both places must use "book_id".
        val bookId = intent.getStringExtra("book_id")
        val fbreader = ZLApplication.Instance() as FBReaderApp
        val library = ZLAndroidLibrary.Instance() as ZLAndroidLibrary
        val brightnessLevel = library.ScreenBrightnessLevelOption.value
        // A level of 0 leaves the window's brightness untouched; any other value is clamped to
        // 1..100 and scaled, so 150 becomes 1.0f and 40 becomes 0.4f.
        if (brightnessLevel != 0) {
            var level = brightnessLevel
            if (level < 1) {
                level = 1
            } else if (level > 100) {
                level = 100
            }
            val lp = window.attributes
            lp.screenBrightness = level / 100.0f
            window.attributes = lp
        }
        // Only the exact profile name "defaultLight" selects the light layout; every other profile
        // gets the dark one.
        if ("defaultLight" == fbreader.ViewOptions.ColorProfileName.value) {
            setContentView(R.layout.activity_book_mark)
        } else {
            setContentView(R.layout.activity_book_mark_dark)
        }

        val adapter = ReaderTabAdapter(supportFragmentManager, bookId)
        val pager = findViewById<ViewPager>(R.id.bookmark_viewpager)
        pager.adapter = adapter
        val tabs = findViewById<DxyTabLayout>(R.id.bookmark_tabs)
        // Binds the tab strip to the same pager that received the adapter above.
        tabs.setViewPager(findViewById<ViewPager>(R.id.bookmark_viewpager))

        val backContainer = findViewById<RelativeLayout>(R.id.reading_table_bookmark_back)
        backContainer.setOnClickListener {
            finish()
            // Requested right after finish so the transition applies to this exit.
            overridePendingTransition(R.anim.slide_in_from_top,
                    R.anim.slide_out_to_bottom)
        }
    }

    companion object {

        /**
         * Puts the book id under the key onCreate reads back.
         */
        fun start(context: Context, bookId: String) {
            val intent = Intent(context, BookMarkActivity::class.java)
            intent.putExtra("book_id", bookId)
            context.startActivity(intent)
        }
    }
}
