/*
 * Runs a search screen. Typing asks the presenter for keyword tips at most every 600 ms. A
 * submitted or filled-in keyword goes through doSearch, which builds an analytics path, passes the
 * keyword to a result fragment and saves it through the presenter. Result fragments are created
 * once, reused and swapped into fragment_container on the back stack, and onBackPressed drops them
 * so the next search makes new ones. Callers that fill the input must set skipNextTextChange
 * before setText so that the resulting text change runs a search instead of a tip request.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import account.UserManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import app.util.gone
import app.constants.Constants
import app.util2.DensityUtils
import app.util2.KeyboardUtil
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.search_activity_layout.*

class SearchActivity : BaseBindPresenterActivity<SearchMainPresenter>(), TextWatcher,
        TextView.OnEditorActionListener, SearchMainView {
    override fun showSearchError() {
        hideTipList()
    }

    // Feeds search_tip_rv; showNextDialog refreshes it after the presenter reports tips.
    lateinit var mSearchKeyWordAdapter: SearchMainAdapter
    // Time in milliseconds of the last tip request, used to throttle requests in
    // onSearchTextChanged.
    private var lastInputTime: Long = 0
    // Set when the text is filled in programmatically, so the next change runs a search directly
    private var skipNextTextChange: Boolean = false
    // The four result fragments are built on first use and then reused; a null reference makes the
    // next use build a new one.
    private var resultFragment: SearchResultFragment? = null
    private var openClassResultFragment: SearchResultOpenClassFragment? = null
    private var discussResultFragment: SearchResultDiscussFragment? = null
    private var commonResultFragment: SearchResultCommonFragment? = null
    // True once onModeChanged picks a category; doSearch then feeds the category fragments, and
    // onBackPressed clears it.
    private var inCategoryMode: Boolean = false

    private var sourcePath: String? = null
    // Origin of the current search: doSearch labels 3 as history, 2 as hot search and any other
    // positive value as the search box; onEditorAction sets 1.
    private var searchSource: Int = 0
    // Passed to the result fragments; only fillKeyword changes it.
    private var resultType: Int = 0
    // Set by doSearch when the keyword differs from the last one; detachView returns its negation.
    var newSearch: Boolean = false

    // Holds the preset keyword from the intent until initViews, then the last keyword searched.
    private var keyword = ""
    private var jumpFrom: String = ""
    // 1 by default, 2 when opened from "videoMain"; it picks the hint, the result fragment, the
    // path labels and the analytics events.
    private var searchType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity_layout)
        // Must run before initViews, which reads keyword, searchType and sourcePath.
        readIntentExtras()
        initViews()
    }

    private fun readIntentExtras() {
        keyword = if (intent.hasExtra("key")) {
            intent.getStringExtra("key")
        } else {
            ""
        }
        jumpFrom =
                if (intent.hasExtra("jump_from")) {
                    intent.getStringExtra("jump_from")
                } else {
                    ""
                }
        when (jumpFrom) {
            "videoMain" -> {
                searchType = 2
                // The presenter gets the same type so its tip and save calls match this page.
                presenter.searchType = searchType
            }
        }
        sourcePath = intent.getStringExtra("path")
    }

    private fun initViews() {
        root_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f7f7f7))
        toolbar.visibility = View.GONE
        viewLine.visibility = View.GONE
        iv_search_back.setOnClickListener {
            onBackPressed()
        }

        search_tip_rv.layoutManager = LinearLayoutManagerWrapper(this)

        search_tip_rv.addItemDecoration(
                DividerItemDecoration(
                        this, LinearLayout.VERTICAL,
                        DensityUtils.dip2px(this, 16F), DensityUtils.dip2px(this, 16F)
                )
        )

        val searchEt = search_input_met

        if (searchType != 2) {
            searchEt.hint = Constants.TIPS[Constants.TIP_TYPE_SEARCH]
        } else {
            searchEt.hint = ""
        }

        search_tip_rv.adapter = mSearchKeyWordAdapter

        searchEt.addTextChangedListener(this)
        searchEt.onFocusChangeListener = SearchActivityFocusListener
        searchEt.setOnEditorActionListener(this@SearchActivity)
        searchEt.requestFocus()

        search_input_delete.setOnClickListener {
            search_input_met.setText("")
        }

        // keyword is cleared first so that doSearch sees a changed keyword and issues a new
        // searchId for the preset search.
        if (keyword.isNotEmpty()) {
            val presetKeyword = keyword
            keyword = ""
            searchKeyWord(presetKeyword)
        } else {
            showDefaultFragment()
        }

        // With a source path, an expose event records that path plus the page's search-box label.
        sourcePath?.let {
            val path = if (searchType == 2) {
                "$it,公开课搜索页-搜索框"
            } else {
                "$it,学术圈搜索页-搜索框"
            }
            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .prpts(mapOf("path" to path))
                    .click()
        }
    }

    override fun onBackPressed() {
        // super pops the fragment back stack if it has entries; a page opened with a preset key
        // then finishes instead of returning to the default fragment.
        super.onBackPressed()
        if (!intent?.getStringExtra("key").isNullOrEmpty()) {
            finish()
        }
        // Leaves category mode and drops the fragment references, so the next search builds fresh
        // fragments of the current type.
        inCategoryMode = false
        searchCategory = "all"
        discussResultFragment = null
        commonResultFragment = null

        val ivIcon = iv_icon
        ivIcon.gone()

        if (searchType != 2) {
            search_input_met.hint = Constants.TIPS[Constants.TIP_TYPE_SEARCH]
            resultFragment = null
        } else {
            search_input_met.hint = ""
            openClassResultFragment = null
        }
    }

    private fun showDefaultFragment() {
        // Added without the back stack, so popping the result fragments shows this default
        // fragment again.
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, SearchFragment.newInstance(searchType)).commitAllowingStateLoss()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        onSearchTextChanged(text?.toString())
    }

    // Non-empty text either runs a search, when the skip flag is set, or requests tips; null or
    // empty text cancels the presenter's search and hides the tips.
    private fun onSearchTextChanged(text: String?) {
        if (text != null && !TextUtils.isEmpty(text)) {
            search_input_delete.visibility = View.VISIBLE

            if (skipNextTextChange) {
                skipNextTextChange = false
                doSearch(text.trim().toString())
            } else {
                // Ask for keyword tips at most every 600 ms while typing
                val now = System.currentTimeMillis()
                // A change within 600 ms of the last request sends nothing. For example, with
                // requests at 1000 ms, a change at 1300 ms is skipped and one at 1700 ms is sent.
                if (now - lastInputTime > 600) {
                    val query = text.trim().toString()
                    lastInputTime = now
                    presenter.searchKeywords(query)
                }
            }
        }

        if (TextUtils.isEmpty(text)) {
            presenter.cancelSearch()
            hideTipList()
            search_input_delete.visibility = View.GONE
        }
    }

    private fun hideTipList() {
        search_tip_rv.visibility = View.GONE
    }

    private fun doSearch(text: String) {
        hideTipList()
        KeyboardUtil.hideKeyboard(this)
        search_input_met.setSelection(text.length)

        // Only a new keyword gets a new id of the form userId__millis; repeating the same keyword
        // keeps the id and the newSearch value.
        if (this.keyword != text) {
            searchId = "${UserManager.getInstance().getUserId()}__${System.currentTimeMillis()}"
            this.keyword = text
            this.newSearch = true
        }

        // Without sourcePath the path is empty, and with searchSource 0 it is the bare sourcePath.
        // For example, sourcePath "home" with source 2 appends the hot-search label for the
        // current type.
        var path = sourcePath ?: ""
        if (sourcePath != null && searchSource > 0) {
            when (searchSource) {
                3 -> {
                    path = if (searchType == 2) {
                        "$sourcePath,公开课搜索页-历史搜索"
                    } else {
                        "$sourcePath,学术圈搜索页-历史搜索"
                    }
                }
                2 -> {
                    path = if (searchType == 2) {
                        "$sourcePath,公开课搜索页-热门搜索"
                    } else {
                        "$sourcePath,学术圈搜索页-热门搜索"
                    }
                }
                else -> {
                    path = if (searchType == 2) {
                        "$sourcePath,公开课搜索页-搜索框"
                    } else {
                        "$sourcePath,学术圈搜索页-搜索框"
                    }
                }
            }
        }

        // In category mode the keyword goes only to the category fragments that already exist;
        // none is shown again.
        if (inCategoryMode) {
            openClassResultFragment?.search(text, path)
            discussResultFragment?.search(text)
            commonResultFragment?.onKeyWordChange(text)
        } else {

            if (searchType != 2) {
                // The first search clears the input focus and creates the fragment; later searches
                // update that instance.
                if (resultFragment == null) {
                    search_input_met.clearFocus()
                    resultFragment = SearchResultFragment.createInstance(text, searchId, path, resultType)
                } else {
                    resultFragment?.updateKeyword(text, path, resultType)
                }
                showFragment(resultFragment)
            } else {
                if (openClassResultFragment == null) {
                    search_input_met.clearFocus()
                    openClassResultFragment =
                            SearchResultOpenClassFragment.newInstance(
                                    text, searchId, searchType, path, resultType
                            )
                } else {
                    openClassResultFragment?.search(text, path, resultType)
                }
                showFragment(openClassResultFragment)
            }
        }

        if (searchType == 1) {
            PageEvent.newBuilder("event_search", "app_p_search")
                    .fromPage("search")
                    .prpts(
                            mapOf(
                                    "searchId" to searchId,
                                    "keyword" to text
                            )
                    )
                    .click()
        } else {
            PageEvent.newBuilder(
                    "app_e_openclass_search_keyword",
                    "app_p_openclass_search"
            )
                    .prpts(mapOf(Pair("keyword", text)))
                    .click()
        }

        // Every search is saved, including repeats of the same keyword.
        presenter.saveKeyword(text)
    }

    // Kept outside the instance so other code can read the current id and category through the
    // getters; onDestroy clears searchId.
    companion object {
        private var searchId = ""
        private var searchCategory: String = "all"

        fun getSearchCategory(): String {
            return searchCategory
        }

        fun getSearchId(): String {
            return searchId
        }
    }

    private fun showFragment(target: Fragment?) {
        try {

            if (null != target) {
                // Returning early for a fragment that is already showing keeps repeated searches
                // from stacking duplicate back-stack entries.
                if (target.isVisible) return
                // Each shown fragment adds a back-stack entry, so Back pops it;
                // commitAllowingStateLoss lets the commit proceed even after the activity state is
                // saved.
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, target)
                        .addToBackStack(null as String?).commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 综合tab能否继续加载：本次搜索的结果已经显示过
     */
    fun detachView(): Boolean {
        // Returns false from the moment doSearch marks a keyword as new.
        return !newSearch
    }

    fun setGuideWords(guideWords: String) {
        search_input_met.hint = guideWords
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    // Presenter callback after a tip request: it shows the tip list only when the presenter holds
    // keywords.
    override fun showNextDialog() {

        if (presenter.hasKeywords()) {
            search_tip_rv.visibility = View.VISIBLE
        } else {
            hideTipList()
        }
        mSearchKeyWordAdapter.notifyDataSetChanged()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val text = v.text.toString()
        val keyword = text.trim().toString()
        // Only the search action is consumed; other editor actions return false for default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (keyword.isBlank()) {
                // An empty query searches for the hint text instead
                if (!inCategoryMode) {
                    val hint = if (searchType != 2) {
                        Constants.TIPS[Constants.TIP_TYPE_SEARCH] as String
                    } else {
                        v.hint.toString()
                    }

                    skipNextTextChange = true
                    v.text = hint
                }
            } else {
                searchSource = 1
                doSearch(keyword)
            }
            return true
        }
        return false
    }

    // setText triggers onTextChanged, which sees the flag and calls doSearch. If text is empty the
    // flag stays set, and the next non-empty change searches directly.
    override fun searchKeyWord(text: String, source: Int) {
        searchSource = source
        skipNextTextChange = true
        search_input_met.setText(text)
    }

    // Works like searchKeyWord, but also sets resultType before the search runs and hides the
    // category icon.
    override fun fillKeyword(keyWord: String, source: Int, type: Int) {
        searchSource = source
        resultType = type
        skipNextTextChange = true
        search_input_met.setText(keyWord)
        val ivIcon = iv_icon
        ivIcon.gone()
    }

    override fun onModeChanged(mode: Int) {
        updateModeUi(mode)
    }

    // Modes 1 to 4 select a category, its icon and hint. Any other value only makes the icon
    // visible.
    private fun updateModeUi(mode: Int) {
        val searchIcon = iv_icon
        searchIcon.visibility = View.VISIBLE
        when (mode) {
            1 -> {
                searchIcon.setImageResource(R.drawable.search_case_s)
                search_input_met.run {
                    hint = "搜索病例"
                }
                showMedCaseResult()
            }
            2 -> {
                searchIcon.setImageResource(R.drawable.class_icon)
                search_input_met.run {
                    hint = "搜索公开课"
                }
                showOpenClassResult()
            }
            3 -> {
                searchIcon.setImageResource(R.drawable.drugs_icon)
                search_input_met.run {
                    hint = "搜索药品"
                }
                showDrugsResult()
            }
            4 -> {
                searchIcon.setImageResource(R.drawable.uptodate_icon)
                search_input_met.run {
                    hint = "UpToDate"
                }
                showUpToDateResult()
            }
        }
    }

    // Each category method enters category mode, hides the keyboard, then resets the existing
    // fragment with an empty keyword or creates it, and shows it.
    private fun showMedCaseResult() {
        inCategoryMode = true
        searchCategory = "medcase"
        KeyboardUtil.hideSoftInput(this, search_input_met)
        if (discussResultFragment == null) {
            discussResultFragment = SearchResultDiscussFragment.newInstance("")
            discussResultFragment?.setSortType(1)
        } else {
            discussResultFragment?.search("")
        }
        showFragment(discussResultFragment)
    }

    private fun showUpToDateResult() {
        inCategoryMode = true
        searchCategory = "uptodate"
        KeyboardUtil.hideSoftInput(this, search_input_met)
        // Drugs and UpToDate share commonResultFragment. It is created with the type of whichever
        // mode is chosen first (4 or 9), and later switches only reset that same instance.
        if (commonResultFragment == null) {
            commonResultFragment = SearchResultCommonFragment.newInstance("", 4)
            commonResultFragment?.setTabType(1)
        } else {
            commonResultFragment?.onKeyWordChange("")
        }
        showFragment(commonResultFragment)
    }

    private fun showOpenClassResult() {
        inCategoryMode = true
        searchCategory = "openclass"
        KeyboardUtil.hideSoftInput(this, search_input_met)
        if (openClassResultFragment != null) {
            openClassResultFragment?.onKeyWordChange("")
        } else {
            // Created with the current searchId, which may be empty if nothing has been searched
            // yet.
            openClassResultFragment =
                    SearchResultOpenClassFragment.newInstance("", searchId, 3)
        }
        showFragment(openClassResultFragment)
    }

    private fun showDrugsResult() {
        inCategoryMode = true
        searchCategory = "drugs"
        KeyboardUtil.hideSoftInput(this, search_input_met)
        if (commonResultFragment == null) {
            commonResultFragment = SearchResultCommonFragment.newInstance("", 9)
            commonResultFragment?.setTabType(1)
        } else {
            commonResultFragment?.onKeyWordChange("")
        }
        showFragment(commonResultFragment)
    }

    override fun onResume() {
        super.onResume()
        // Page timing events start here and step in onPause for the same searchType.
        when (searchType) {
            1 -> PageEvent.newBuilder("app_p_search_home")
                    .start()

            2 -> PageEvent.newBuilder("app_p_openclass_search")
                    .start()
        }
    }

    override fun onPause() {
        super.onPause()
        when (searchType) {
            1 -> PageEvent.newBuilder("app_p_search_home")
                    .step()

            2 -> PageEvent.newBuilder("app_p_openclass_search")
                    .step()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared id so a later instance starts without this screen's id until its first
        // new keyword.
        searchId = ""
    }

}
