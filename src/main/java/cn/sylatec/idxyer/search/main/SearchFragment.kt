/*
 * Draws the search landing screen: a wrapped row of up to 15 recent keywords with an expand
 * control, a two-column grid of up to six suggested words, shortcut labels that switch the host
 * SearchActivity's mode, and a free-trial badge. The presenter pushes data back through the
 * SearchKeywordsView callbacks: showHotWords fills the recent-keyword row, while showKeyWords and
 * showHistory both fill the grid. searchType is read from the arguments in setupViews, which runs
 * from onViewCreated before onActivityCreated chooses which presenter loads to start. historyWords
 * and historyLayoutListener are shared so that exposure events are logged after a layout pass,
 * once per chip the flow layout reports displaying.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import manager.GlobalVarManager
import account.UserManager
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import app.util.gone
import cn.sylatec.idxyer.util.AppUtil
import app.util2.DensityUtils
import app.util2.KeyboardUtil
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import cn.sylatec.idxyer.widget.GridSpacingItemDecoration2
import kotlinx.android.synthetic.main.search_default_layout.*

class SearchFragment : BaseBindPresenterFragment<SearchKeywordPresenter>(), SearchKeywordsView {

    // 搜索类型，2 为公开课搜索
    private var searchType = 1

    //历史搜索词
    private var historyWords: List<String> = emptyList()

    // 热词列表当前使用的间距装饰
    private var hotWordsDecoration: GridSpacingItemDecoration2? = null

    // Stores searchType under "SEARCH_TYPE" for setupViews to read back; when no arguments are
    // set, the field keeps its default of 1.
    companion object Factory {
        fun newInstance(searchType: Int): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = Bundle().also { it.putInt("SEARCH_TYPE", searchType) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_default_layout, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fragment lifecycle runs onViewCreated first, so searchType already holds the argument
        // value here; type 2 loads business words instead of suggestions.
        if (searchType != 2) {
            presenter.loadSuggestedKeywords()
        } else {
            presenter.loadBusinessWords()
        }
        // Recent keywords load for every search type.
        presenter.loadKeywords()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // getInt yields 0 when the bundle lacks the key, so a bundle without it gives 0, not the
        // default 1.
        arguments?.let {
            searchType = it.getInt("SEARCH_TYPE")
        }
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls while the
        // keyboard is dismissed on any touch.
        search_bottom_scroll.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                KeyboardUtil.hideKeyboard(activity)
                return false
            }
        })
        search_history_word_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PageEvent.newBuilder("app_e_search_hisword_clear", "app_p_search_home").send()
                presenter.clearHistory()
            }
        })
        // A logged-in user gets a trial-state request keyed by user name, device id and app code,
        // answered through showTrialState; a logged-out user sees the badge at once.
        UserManager.getInstance().let {
            if (it.isLogin) {
                val username = it.dxyUserName
                val mobileId = AppUtil.getUUID()
                val appKey = AppUtil.getAppCode()
                presenter.loadTrialState(username, mobileId, appKey)
            } else {
                iv_utd_free.visibility = View.VISIBLE
            }
        }
        // The badge appears only when all three global settings match: enabled, type 2 and style
        // 1.
        if (GlobalVarManager.getInstance().isEnabled) {
            if (GlobalVarManager.getInstance().type == 2) {
                if (GlobalVarManager.getInstance().style == 1) {
                    iv_search_11.visibility = View.VISIBLE
                }
            }
        }
        search_history_words_expand_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtil.hideKeyboard(activity)
                // Lifting the line cap lets every chip wrap into view; re-adding the one-shot
                // listener then logs exposure again for the larger displayCount after the next
                // layout.
                search_history_words_fl?.setMaxLines(Integer.MAX_VALUE)
                search_history_words_fl?.viewTreeObserver?.addOnGlobalLayoutListener(this@SearchFragment.historyLayoutListener)
                // Hiding the expand control means expansion happens once per fill, until
                // showHotWords sets its visibility again.
                v.visibility = View.GONE
                PageEvent.newBuilder("app_e_search_hisword_more", "app_p_search_home").send()
            }
        })
        // Public-class search relabels the heading and hides the tip, category shortcuts and
        // divider, so none of the mode-switch listeners below are attached.
        if (searchType == 2) {
            search_hot_word_tv.text = getString(R.string.search_hot_word)
            tv_tip.gone()
            cl_category.gone()
            view_line.gone()
        } else {
            // 打开病例页面
            tv_case.setOnClickListener {
                PageEvent.newBuilder("app_e_search_medcase", "app_p_search_home").send()
                (activity as SearchActivity).onModeChanged(1)
            }

            // 打开课程页面
            tv_open_class.setOnClickListener {
                PageEvent.newBuilder("app_e_search_openclass", "app_p_search_home").send()
                (activity as SearchActivity).onModeChanged(2)
            }

            // 打开药学页面
            tv_drug.setOnClickListener {
                PageEvent.newBuilder("app_e_search_drug", "app_p_search_home").send()
                (activity as SearchActivity).onModeChanged(3)
            }

            // Mode 4 is reached both from this label and from the trial badge below; only the
            // label sends an analytics event.
            tv_uptodate.setOnClickListener {
                PageEvent.newBuilder("app_e_search_uptodate", "app_p_search_home").send()
                (activity as SearchActivity).onModeChanged(4)
            }

            iv_utd_free.setOnClickListener {
                (activity as SearchActivity).onModeChanged(4)
            }
        }
    }

    // One-shot listener: it unregisters itself before doing any work, so it runs once for each
    // time it is added, not on every later layout.
    private val historyLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            search_history_words_fl?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            val displayCount = search_history_words_fl?.displayCount ?: 0
            // The min keeps indexing inside historyWords; with 15 words but a displayCount of 6,
            // events go out for positions 0 to 5.
            val count = Math.min(displayCount, historyWords.size)
            for (i in 0 until count) {
                PageEvent.newBuilder("app_e_openclass_expose_path", "")
                        .params(mapOf(
                                "path" to if (searchType == 2) "首页-搜索框,公开课搜索页-历史搜索" else "大首页-搜索框,学术圈搜索页-历史搜索",
                                "keyword" to historyWords[i],
                                "pos" to i))
                        .send()
            }
        }
    }

    // The grid is shown only when businessWords is non-empty, yet its items come from hotWords;
    // the first business word's name becomes the activity's guide text.
    override fun showKeyWords(searchKeyWords: SearchKeyWords) {
        activity?.let { activity ->
            if (!searchKeyWords.businessWords.isNullOrEmpty()) {
                searchKeyWords.businessWords?.get(0)?.name?.let {
                    (activity as SearchActivity).setGuideWords(it)
                }
                search_hot_group.visibility = View.VISIBLE
                val words = ArrayList<String>()
                searchKeyWords.hotWords?.let {
                    // Entries with a null name are skipped, so fewer than hotWords.size items may
                    // appear.
                    for (i in 0 until it.size) {
                        it[i].name?.let { words.add(it) }
                    }
                }
                search_hot_words_rv.layoutManager = GridLayoutManager(activity, 2)
                val edge = DensityUtils.dpToPx(activity, 16f)
                val vertical = DensityUtils.dpToPx(activity, 20f)
                val spaceItem = GridSpacingItemDecoration2(edge, vertical)
                spaceItem.setIncludeEdge(false, false)
                // Each call replaces the previous decoration on the same RecyclerView.
                hotWordsDecoration?.let { search_hot_words_rv.removeItemDecoration(it) }
                search_hot_words_rv.addItemDecoration(spaceItem)
                hotWordsDecoration = spaceItem
                // At most six words, which fills three rows of the two-column grid.
                val hotWordList = words.take(6)
                search_hot_words_rv.adapter = HotWordAdapter(activity, hotWordList, searchType)
            } else {
                search_hot_group.visibility = View.GONE
            }
        }
    }

    // Fills the same grid as showKeyWords with the first six strings, and shows the group even
    // when the list is empty.
    override fun showHistory(searchWords: List<String>) {
        activity?.let { activity ->
            search_hot_group.visibility = View.VISIBLE
            val hotWordList = searchWords.take(6)
            search_hot_words_rv.layoutManager = GridLayoutManager(activity, 2)
            val edge = DensityUtils.dpToPx(activity, 16f)
            val vertical = DensityUtils.dpToPx(activity, 20f)
            val spaceItem = GridSpacingItemDecoration2(edge, vertical)
            spaceItem.setIncludeEdge(false, false)
            // Dropping the earlier decoration stops spacing from stacking when the grid is
            // refilled.
            hotWordsDecoration?.let { search_hot_words_rv.removeItemDecoration(it) }
            search_hot_words_rv.addItemDecoration(spaceItem)
            hotWordsDecoration = spaceItem
            search_hot_words_rv.adapter = HotWordAdapter(activity, hotWordList, searchType)
        }
    }

    // Rebuilds the recent-keyword flow layout from scratch; an empty list hides the section and
    // its expand control.
    override fun showHotWords(searchWords: List<String>) {
        activity?.let { activity ->
            search_history_words_fl.removeAllViews()
            if (searchWords.isEmpty()) {
                search_history_group.visibility = View.GONE
                search_history_words_expand_iv.visibility = View.GONE
            } else {
                search_history_group.visibility = View.VISIBLE
                // The expand control appears only for more than three words, e.g. four words show
                // it and three do not.
                if (searchWords.size > 3) {
                    search_history_words_expand_iv.visibility = View.VISIBLE
                } else {
                    search_history_words_expand_iv.visibility = View.GONE
                }
                // Kept as a field so the layout listener can read the keyword for each exposed
                // position; each chip's index matches its logged position.
                historyWords = searchWords.take(15)
                for (index in historyWords.indices) {
                    search_history_words_fl?.addView(addHistoryWordView(activity, historyWords[index], index))
                }
                // Registered after the chips are added, so the listener reads displayCount once
                // they have been laid out.
                search_history_words_fl?.viewTreeObserver?.addOnGlobalLayoutListener(historyLayoutListener)
            }
        }
    }

    // Clears only the recent-keyword row; the grid keeps whatever it last showed.
    override fun showLoading() {
        search_history_group.visibility = View.GONE
        search_history_words_expand_iv.visibility = View.GONE
        search_history_words_fl.removeAllViews()
    }

    // Any state other than 0 uses INVISIBLE, so the badge keeps its layout space.
    override fun showTrialState(state: UTDTrialState) {
        if (state.state == 0) {//未试用
            iv_utd_free.visibility = View.VISIBLE
        } else {
            iv_utd_free.visibility = View.INVISIBLE
        }
    }

    // Builds one chip: 30dp tall, 12dp side padding, single line ellipsized at the end, with a
    // click listener carrying the word and its index.
    private fun addHistoryWordView(context: Context, word: String, position: Int): TextView {
        return TextView(context).apply {
            text = word
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 30f))
            setPadding(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(context, R.drawable.bg_f7f7f7_15)
            setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setOnClickListener(HistoryWordClickListener(word, context, position))
        }
    }

}
