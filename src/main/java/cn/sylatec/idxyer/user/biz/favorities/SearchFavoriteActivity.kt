/*
 * A screen with a search box above a three-tab ViewPager of favorite posts, news and open classes.
 * The search box shows a clear button only while it holds non-blank text. Pressing the keyboard's
 * search action with a non-blank keyword calls performSearch. The three fragments are created once
 * in showNextDialog, and the pager adapter returns those same instances by tab index.
 */
package cn.sylatec.idxyer.user.biz.favorities

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.util2.KeyboardUtil
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFragment
import kotlinx.android.synthetic.main.activity_search_favorite_layout.*

class SearchFavoriteActivity : BaseActivity(), TextView.OnEditorActionListener {

    private lateinit var favPostFragment: FavoritePostFragment
    private lateinit var favNewsFragment: FavoriteNewsFragment
    private lateinit var favoriteCourseFragment: FavoriteCourseFragment
    // The order of these titles must match the indexes in getItem, and their count sets the tab
    // count.
    private val tabTitles = arrayOf("帖子", "资讯", "公开课")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_favorite_layout)
        toolbar.visibility = View.GONE
        // detachView must run after setContentView, because it uses the synthetic view references.
        detachView()
        showNextDialog()
    }

    private fun detachView() {
        search_input_met.setOnEditorActionListener(this)
        search_input_delete.setOnClickListener { search_input_met.setText("") }
        iv_search_back.setOnClickListener { finish() }
        search_input_met.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    search_input_delete.visibility = View.GONE
                } else {
                    search_input_delete.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun showNextDialog() {
        favPostFragment = FavoritePostFragment()
        favNewsFragment = FavoriteNewsFragment()
        favoriteCourseFragment = FavoriteCourseFragment()
        // Setting the limit to the tab count keeps every fragment alive when switching tabs, so
        // none of them is recreated.
        search_favorite_viewpager.offscreenPageLimit = tabTitles.size
        search_favorite_viewpager.adapter = FavoritePagerAdapter(supportFragmentManager)
        search_favorite_tabs.setViewPager(search_favorite_viewpager)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val rawInput = v.text.toString()
        val keyword = rawInput.trim()
        // The search action is always consumed, even for a blank keyword; other actions return
        // false and are left to the default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            if(!keyword.isNullOrBlank()){
                performSearch(keyword)
            }
            return true
        }
        return false
    }

    private fun performSearch(keyword: String) {
        // performSearch only hides the keyboard; the keyword is not used.
        KeyboardUtil.hideKeyboard(this)
    }


    private inner class FavoritePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        /**
         * Any index outside 0 to 2 returns null.
         */
        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return favPostFragment
                1 -> return favNewsFragment
                2 -> return favoriteCourseFragment
                else-> return null
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return tabTitles.size
        }
    }
}
