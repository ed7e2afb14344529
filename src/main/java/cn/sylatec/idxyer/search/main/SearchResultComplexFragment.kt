/*
 * Shows the combined tab of search results and routes clicks on its sections. The arguments from
 * newInstance are copied into the presenter in onActivityCreated, then refreshKeyWordStats starts
 * one presenter load per section; onKeyWordChange and a sticky LegacyValue event rerun the same
 * loads. The list is wrapped in a LoadMoreWrapper that the presenter drives through
 * loadMoreComplete and loadMoreFailed. Most click handlers send a PageEvent inside a try block
 * that swallows errors, then navigate. Page entry and exit events are paired through statSent
 * across visibility hints and resume/pause.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardDetailActivity
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.book.activity.BookDetailActivity
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.post.biz.detail.DocumentDetailActivity
import cn.sylatec.idxyer.post.data.model.SearchAdBean
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import sso.legacy.LegacyValue
import app.helper.PackageChecker
import kotlinx.android.synthetic.main.search_complex_layout.*
import search.listener.KeyWordChangeListener
import search.listener.SearchIndexListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util2.EncodeUtils
import app.util2.ToastUtils2
import app.util2.UrlJumper
import app.util2.UrlMatcher

/**
 * 搜索结果综合tab
 */
class SearchResultComplexFragment : BaseBindPresenterFragment<SearchPresenter2>(), SearchResultComplexView, KeyWordChangeListener {

  companion object {
    /**
     * The four values go under fixed bundle keys that onActivityCreated reads back, so a key
     * renamed here must be renamed there too.
     */
    fun newInstance(keyWord: String?, searchId: String, exposePath: String, pos: Int): SearchResultComplexFragment {
      val fragment = SearchResultComplexFragment()
      val bundle = Bundle()
      bundle.putString("key_search_keyword", keyWord)
      bundle.putString("key_search_id", searchId)
      bundle.putString("expose_path", exposePath)
      bundle.putInt("stat_pos", pos)
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Set first in onActivityCreated and replaced in onKeyWordChange; the sticky event handler
   * checks isInitialized before using it.
   */
  private lateinit var mKeyWord: String
  private lateinit var mSearchId: String
  private var listener: SearchIndexListener? = null
  private lateinit var mLoadMoreWrapper: LoadMoreWrapper
  lateinit var mSearchResultComplexAdapter: SearchResultAdapter
  /**
   * True between a sent page entry and its matching exit, so each entry event gets exactly one
   * exit event.
   */
  private var statSent = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registered here and unregistered in onDestroy, so sticky LegacyValue events can reach the
    // fragment for its whole lifetime, even while it has no view.
    EventBus.getDefault().register(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.search_complex_layout, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // A missing keyword becomes an empty string, which makes refreshKeyWordStats load nothing.
    mKeyWord = arguments?.getString("key_search_keyword") ?: ""
    mSearchId = arguments?.getString("key_search_id") ?: ""
    // The presenter must hold the query path, tab and word before the loads start, because click
    // handlers such as onCourseClick later read currentQuery and currentTab back from it.
    presenter.setCurrentQuery(arguments?.getString("expose_path") ?: "")
    presenter.setCurrentTab(arguments?.getInt("stat_pos", 0) ?: 0)
    presenter.setSearchWord(mKeyWord)
    refreshKeyWordStats()
  }

  private fun refreshKeyWordStats() {
    // A blank keyword triggers no requests at all. Each call below starts a separate section load,
    // and their results come back through the view callbacks.
    if (mKeyWord.isNotBlank()) {
      presenter.loadBoards(mKeyWord, mSearchId)
      presenter.loadAds(mKeyWord)
      presenter.loadMixedResults(mKeyWord)
      presenter.loadSuggestions(mKeyWord)
      presenter.loadCourses(mKeyWord, mSearchId, "timeline")
      presenter.loadVideos(mKeyWord)
      presenter.loadArticles(mKeyWord)
      presenter.loadDrugs(mKeyWord)
      presenter.loadFollows(mKeyWord)
      presenter.loadLiterature(mKeyWord)
      presenter.loadUtdItems(mKeyWord)
      presenter.loadEbooks(mKeyWord)
    }
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This runs before onActivityCreated, so the wrapper is attached before any section load
    // starts.
    setupRecyclerView()
  }

  private fun setupRecyclerView() {
    val decoration = DividerItemDecoration(
        context, R.drawable.bg_f7f7f7_eight_divider, 1)
    // No divider is drawn above the first row.
    decoration.setSkipFirstRow(true)
    recycler_search_list.addItemDecoration(decoration)
    recycler_search_list.layoutManager = LinearLayoutManagerWrapper(activity)
    mLoadMoreWrapper = LoadMoreWrapper(context, mSearchResultComplexAdapter)
    // The wrapper is set to a page size of 15 and is then enabled for load more.
    mLoadMoreWrapper.setPageSize(15)
    mLoadMoreWrapper.enableLoadMore()
    recycler_search_list.adapter = mLoadMoreWrapper
  }

  override fun loadMoreComplete() {
    mLoadMoreWrapper.loadMoreComplete()
  }

  override fun onKeyWordChange(keyWord: String, exposePath: String, tab: Int) {
    // A blank keyword, or one equal to the current keyword, is ignored, so repeating the same
    // search does not reload.
    if (keyWord.isNotBlank() && keyWord != this.mKeyWord) {
      this.mKeyWord = keyWord
      presenter?.setCurrentQuery(exposePath)
      presenter?.setCurrentTab(tab)
      presenter?.setSearchWord(this.mKeyWord)
      // Setting the same wrapper again makes the RecyclerView drop its current rows and lay them
      // out again from the adapter before the new loads arrive.
      recycler_search_list.adapter = mLoadMoreWrapper
      refreshKeyWordStats()
    }
  }

  override fun onSearchItemClick(itemData: SearchList.SearchListItem, pos: Int, type: Int) {
    try {
      when (type) {
        // Type 2 sends a post event with the item's strategy, then adds the keyword and search id
        // to the item's own url. For example, x?id=1 with keyword abc becomes
        // x?id=1&keyword=abc&searchId=<id>. If the event throws first, the url is left unchanged.
        2 -> {
          PageEvent.newBuilder("app_e_post", "app_p_search_main")
              .setObjId(itemData.id.toString())
              .setExt(mapOf("keyword" to mKeyWord, "pos" to pos,
                  "searchId" to SearchActivity.getSearchId(), "strategy" to itemData.strategy))
              .send()
          itemData.url = "${itemData.url}&keyword=$mKeyWord&searchId=${SearchActivity.getSearchId()}"
        }
        7 -> PageEvent.newBuilder("app_e_cms", "app_p_search_main")
            .setObjId(itemData.url)
            .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
                SearchActivity.getSearchId())).send()
        8 -> PageEvent.newBuilder("app_e_guide", "app_p_search_main")
            .setObjId(itemData.url)
            .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
                SearchActivity.getSearchId())).send()
      }
    } catch (ignored: Exception) {
    }
    // This runs outside the try, so the item opens even when sending the event fails.
    UrlJumper.openSchemeUrl(activity, itemData.url)
  }

  override fun onCourseClick(itemData: SearchCourseList, pos: Int) {
    // The course url is built from the id and type. Then the keyword, location 19, the presenter's
    // query path plus the fixed tab label, and the tab position are added. For path p and tab 1
    // the tail is ?keyword=k&location=19&path=p,学术圈搜索-综合tab&pos=1.
    val url = UrlMatcher.buildContentUrl(itemData.courseId, itemData.courseType)
    try {
      PageEvent.newBuilder("app_e_openclass", "app_p_search_main")
          .setObjId(itemData.courseId.toString())
          .setRm("openclass")
          .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
          SearchActivity.getSearchId(), "classType" to itemData.courseType, "url" to url)).send()
    } catch (ignored: Exception) {
    }
    UrlJumper.openSchemeUrl(activity,
        "$url?keyword=$mKeyWord&location=19&path=${presenter.currentQuery}" +
            ",学术圈搜索-综合tab&pos=${presenter.currentTab}")
  }

  override fun onDrugClick(itemData: SearchDrugList.SearchDrugItem, pos: Int) {
    try {
      PageEvent.newBuilder("app_e_drug", "app_p_search_main").setObjId(itemData.id.toString())
          .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
          SearchActivity.getSearchId())).send()
      // The drug page is started inside the same try as the event, so an exception from the event
      // builder also skips opening it. Nothing opens if the fragment is detached.
      activity?.let {
        InfoActivity.startForDrug(it, itemData.url, itemData.id, "1", mKeyWord,
            SearchActivity.getSearchId())
      }
    } catch (ignored: Exception) {
    }
  }

  override fun onUserClick(itemData: FollowItem, pos: Int) {
    try {
      PageEvent.newBuilder("app_e_username", "app_p_search_main").setObjId(itemData.userId.toString())
          .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
          SearchActivity.getSearchId()))
          .send()
    } catch (ignored: Exception) {
    }
    ProfileActivity.startWithKeyword(context!!, itemData.userName, mKeyWord)
  }

  override fun onLiteratureClick(itemData: SearchLiteratureBean.Items, pos: Int) {
    try {
      // A literature click sends two events: a page view that carries the keyword as ot, then the
      // click event with position and search id.
      PageEvent.newBuilder("show_paper").setTp("pv").setObjId(itemData.pmid.toString())
          .setOt(mKeyWord).send()
      PageEvent.newBuilder("app_e_paper", "app_p_search_main")
          .setObjId(itemData.pmid.toString())
          .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
          SearchActivity.getSearchId()))
          .send()
    } catch (ignored: Exception) {
    }
    DocumentDetailActivity.launch(activity!!, itemData.pmid, 2.toShort(),
        mKeyWord)
  }

  override fun onUptodateClick(itemData: UTDModel, pos: Int, type: Int) {
    try {
      PageEvent.newBuilder("app_e_uptodate", "app_p_search_main")
          .setObjId(itemData.id)
          .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "searchId" to
              SearchActivity.getSearchId()))
          .send()
    } catch (ignored: Exception) {
    }
    // The title is passed through EncodeUtils.urlEncode, but the id is placed into the scheme url
    // as it is.
    val url = buildUptodateUrl(itemData)
    UrlJumper.openSchemeUrl(activity, url)
  }

  override fun onBookClick(itemData: BookSearchBean, pos: Int, tagIndex: Int, isAccurate: Int) {
    // Here the page opens before the event is sent, and the event is sent outside any try block.
    BookDetailActivity.start(context, itemData.id.toString(), mKeyWord, SearchActivity.getSearchId())
    PageEvent.newBuilder()
        .setEventName("app_e_ebook")
        .setPageName("app_p_search_main")
        .setObjId(itemData.id.toString())
        .setExt(mapOf("keyword" to mKeyWord, "pos" to pos, "search_id" to
            SearchActivity.getSearchId(), "is_accurate" to isAccurate))
        .send()
  }

  private fun buildUptodateUrl(model: UTDModel): String {
    return "app-scheme://nativejump/uptodate?title=${
    EncodeUtils.urlEncode(model.title)}&id=${model.id}"
  }

  /**
   * The cast assumes the host activity is a SearchActivity. Clearing newSearch is the only effect.
   */
  override fun hideLoading() {
    (activity as SearchActivity).newSearch = false
  }

  override fun onMoreRequested(pos: Int) {
    try {
      // The position is turned into a tab name, so pos 5 is reported as paper. The listener then
      // switches tabs, and nothing happens if none is set.
      PageEvent.newBuilder("app_e_search_more", "app_p_search").setRm(getTabName(pos))
          .setExt(mapOf("keyword" to mKeyWord)).send()
    } catch (ignored: Exception) {
    }
    listener?.onIndexChanged(pos)
  }

  override fun loadMoreFailed(errorCode: Int) {
    mLoadMoreWrapper.loadMoreFailed(errorCode)
  }

  fun setListener(listener: SearchIndexListener?) {
    this.listener = listener
  }

  override fun setUserVisibleHint(isVisible: Boolean) {
    super.setUserVisibleHint(isVisible)
    if (isVisible) {
      reportShow()
    } else {
      reportHide()
    }
  }

  private fun reportShow() {
    // Both the flag and the current hint must allow it, so repeated visibility and resume calls
    // send a single entry. If sending throws, statSent stays false and the entry is tried again on
    // the next show.
    if (!statSent && userVisibleHint) {
      try {
        PageEvent.newBuilder("app_p_search_main")
            .setExt(mapOf("keyword" to mKeyWord))
            .sendPageEntry()
        statSent = true
      } catch (ignored: Exception) {
      }
    }
  }

  private fun reportHide() {
    // An exit is sent only after a successful entry, which keeps entry and exit events paired.
    if (statSent) {
      try {
        PageEvent.newBuilder("app_p_search_main")
            .setExt(mapOf("keyword" to mKeyWord))
            .sendPageExit()
        statSent = false
      } catch (ignored: Exception) {
      }
    }
  }

  /**
   * Resume and pause repeat the visibility reports, so leaving and returning to the activity also
   * records an exit and a new entry.
   */
  override fun onResume() {
    super.onResume()
    reportShow()
  }

  override fun onPause() {
    super.onPause()
    reportHide()
  }

  /**
   * The event is sticky, so it can arrive right at registration in onCreate. A value of -1 reloads
   * every section for the current keyword once one is set. Removing the event afterwards stops it being delivered
   * again the next time any subscriber registers.
   */
  @Subscribe(sticky = true)
  fun onEvent(event: LegacyValue) {
    if (event.value == -1 && ::mKeyWord.isInitialized) {
      refreshKeyWordStats()
    }
    EventBus.getDefault().removeStickyEvent(event)
  }

  // Maps the search tab index to the statistics name of that tab
  private fun getTabName(index: Int): String {
    // Indexes 2 through 11 have their own names. Anything else, including 0, 1 and 12, is reported
    // as main.
    return when (index) {
      2 -> "post"
      3 -> "openclass"
      4 -> "uptodate"
      5 -> "paper"
      6 -> "file"
      7 -> "cms"
      8 -> "guide"
      9 -> "drug"
      10 -> "tag"
      11 -> "user"
      else -> "main"
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  private fun reportGotoWake(title: String?, type: Int) {
    // The type picks which flag is true: 1 sets is_med, 2 sets is_dis and 3 sets is_com. Type 0
    // sends all three as false.
    PageEvent.newBuilder().setEventName("app_e_goto_wake").setPageName("app_p_search_main").setObjId(
        title).setExt(mapOf("is_med" to (type == 1), "is_dis" to (type == 2),
        "is_com" to (type == 3))).send()
  }

  private fun reportCancelWake(title: String?, type: Int) {
    PageEvent.newBuilder().setEventName("app_e_cancel_wake").setPageName(
        "app_p_search_main").setObjId(title).setExt(mapOf("is_med" to (type == 1),
        "is_dis" to (type == 2), "is_com" to (type == 3))).send()
  }

  private fun reportWakeAd(title: String?, type: Int) {
    PageEvent.newBuilder().setEventName("app_e_click_wake_ad").setPageName(
        "app_p_search_main").setObjId(title).setExt(mapOf("is_wake_url" to true,
        "is_med" to (type == 1), "is_dis" to (type == 2), "is_com" to (type == 3))).send()
  }

  override fun onBoardSubscribed(isSubscribed: Boolean) {
    if (isSubscribed) {
      ToastUtils2.showLong(context, R.string.subscribe_board_success_tips)
    } else {
      ToastUtils2.showLong(context, R.string.unsubscribe_board_success_tips)
    }
  }

  override fun onUserSubscribed(isSubscribed: Boolean) {
    if (isSubscribed) {
      ToastUtils2.showLong(context, R.string.subscribe_user_success_tips)
    } else {
      ToastUtils2.showLong(context, R.string.unsubscribe_user_success_tips)
    }
  }

  /**
   * 专题点击
   * @param itemData 专题实体类
   * @param pos 位置
   */
  override fun onSubjectClick(itemData: SubjectList, pos: Int) {
    activity?.let {
      SubjectDetailActivity.start(it, itemData.id)
    }
  }

  /**
   * 版块点击
   * @param itemData 版块
   * @param pos 位置
   */
  override fun onBoardClick(itemData: BoardItemBean, pos: Int) {
    activity?.let {
      BoardDetailActivity.startFromContext(it, itemData.id)
    }
    PageEvent.newBuilder("app_e_search_board", "app_p_search_main")
        .setExt(mapOf("keyword" to mKeyWord, "search_id" to
        SearchActivity.getSearchId(), "boardId" to itemData.id)).send()
  }

  override fun onAdClick(itemData: SearchAdBean) {
    val linkUrl = itemData.linkUrl
    // If the fragment is detached, nothing happens and no event is sent.
    val fragmentActivity = activity ?: return
    // Only drug app or drug scheme links get the confirmation dialog. Every other link opens
    // directly in the else branch.
    if (UrlMatcher.isDrugsAppPrefix(linkUrl) || UrlMatcher.isDrugsSchemeUrl(linkUrl)) {
      var wakeType = 0
      // The checks run in order, so a link matching the first check gets type 3 even if a later
      // check would also match. A link matching none keeps type 0.
      if (UrlMatcher.isEbmDetailWebUrl(linkUrl)) {
        wakeType = 3
      } else if (UrlMatcher.isDrugsDetailWebUrl(linkUrl)) {
        wakeType = 1
      } else if (UrlMatcher.isDiseaseWebUrl(linkUrl)) {
        wakeType = 2
      }
      reportWakeAd(itemData.title, wakeType)
      AlertDialog.Builder(fragmentActivity)
          .setTitle("提示")
          .setMessage("是否打开用药助手App，查看详细数据")
          .setPositiveButton("确定") { _, _ ->
            if (PackageChecker.isAppInstalled(fragmentActivity, "drugs")) {
              // Drug app prefixed links are converted to the drugs scheme, and scheme links are
              // used as they are.
              var url = if (UrlMatcher.isDrugsAppPrefix(linkUrl)) {
                UrlMatcher.toDrugsScheme(linkUrl)
              } else linkUrl
              val parse = Uri.parse(url)
              val builder = StringBuilder(url)
              if (parse.queryParameterNames.isEmpty()) {
                builder.append("?from_app=dxyer")
              } else {
                builder.append("&from_app=dxyer")
              }
              // Title, keyword and the original link are appended as they are after the source
              // marker, with loc fixed at 103.
              builder.append("&loc=103&ref_page_about=" + itemData.title + "&keyword=" + itemData.keyword + "&type=" + itemData.linkUrl)
              url = builder.toString()
              val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
              startActivity(intent)
            } else {
              // When the drugs app is not installed, a web page about the app opens instead. The
              // goto event below is still sent in both cases.
              InfoActivity.startWithShare(activity, "https://app.example/drugs.htm",
                  "", true)
            }
            reportGotoWake(itemData.title, wakeType)
            PageEvent.newBuilder("app_e_search_click_drug_Y", "app_p_search_drug_ad")
                .setObjId(itemData.id.toString())
                .setExt(mapOf(
                    "keyword" to mKeyWord,
                    "search_id" to SearchActivity.getSearchId()
                ))
                .send()
          }
          .setNegativeButton("取消") { dialog, _ ->
            reportCancelWake(itemData.title, wakeType)
            // Cancelling reports the wake type chosen before the dialog opened.
            dialog.dismiss()
          }
          .create()
          .show()
    } else {
      // Ordinary ad links open through the shared scheme handler with no dialog and no event.
      UrlJumper.openSchemeUrl(fragmentActivity, linkUrl)
    }
  }

  /**
   * 标签点击
   * @param tag 标签
   * @param pos 当前点击的位置
   */
  override fun onTagClick(tag: String, pos: Int) {
    // The tag becomes the new search keyword through the host activity, so the cast assumes a
    // SearchActivity host.
    if (activity != null) {
      (activity as SearchActivity).fillKeyword(tag, 2, pos)
    }
  }

  /**
   * 标签展示
   * @param relatedWords 标签
   */
  override fun onRelatedWordsShown(relatedWords: List<String>) {
    // The list's toString is sent as one string, so the words a and b are reported as [a, b], with
    // tagNum 2.
    val tags = relatedWords.toString()
    PageEvent.newBuilder("app_e_search_related_list", "app_p_search_main").setRm(
        "related").setExt(mapOf("keyword" to mKeyWord, "tagNum" to
        relatedWords.size, "search_id" to SearchActivity.getSearchId(),
        "tag_list" to tags)).send()
  }

  override fun canLoadMore(): Boolean {
    // Whether more pages may load is decided by the host activity's detachView result. The cast
    // requires a SearchActivity host.
    return (activity as SearchActivity).detachView()
  }
}
