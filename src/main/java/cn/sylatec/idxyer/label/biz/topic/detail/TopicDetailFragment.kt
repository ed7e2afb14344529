/*
 * Shows a topic's detail screen: it reads a topic id from the fragment arguments, asks the
 * presenter to load the topic, and then fills a header card and a paged content list. The
 * presenter holds the topic data, the content list and the has-more flag, and the view callbacks
 * read them back through getTopicData, getContentList and hasMore. The list adapter is wrapped in
 * a LoadMoreAdapter, which shows the footer states. Scrolling the app bar fades in a white toolbar
 * background and shows the topic name once the bar is collapsed. Sharing, following and item
 * clicks all act on the data the presenter has loaded.
 */
package cn.sylatec.idxyer.label.biz.topic.detail

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import account.UserManager
import analytics.EventBuilder
import image.ImageLoader
import app.util2.ImageOptions
import cn.sylatec.idxyer.util.ToastUtil

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreAdapter
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.biz.post.detail.ArticleDetailActivity
import cn.sylatec.idxyer.biz.post.detail.DetailShareDialog
import cn.sylatec.idxyer.component.ActivityRouter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.sso.v2.activity.SSOLoginActivity

import kotlinx.android.synthetic.main.label_detail_layout.*
import kotlinx.android.synthetic.main.label_detail_layout.view.*

class TopicDetailFragment : BaseBindPresenterFragment<TopicDetailPresenter>(), TopicDetailView {

    //话题详情
    private var topicId = -1

    // Assigned in initLoadMore during onViewCreated; any presenter callback that arrives before
    // then would hit an uninitialized lateinit.
    lateinit var mLoadMoreWrapper: LoadMoreAdapter

    lateinit var topicDetailAdapter: TopicDetailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.label_detail_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the key is missing, topicId stays -1 and that value is still passed to
        // loadTopicDetail below.
        if (arguments.containsKey("key_post_topic_id")) {
            topicId = arguments.getInt("key_post_topic_id")
        }

        initMenu()
        view.recycle_list.setLayoutManager(LinearLayoutManager(activity))
        // The host must be an AppCompatActivity, or this cast throws.
        var actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        toolbar_bar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity.onBackPressed()
            }
        })
        // This must run before loadTopicDetail at the end of this method, because the load
        // callbacks use mLoadMoreWrapper and topicDetailAdapter.
        initLoadMore(view)
        //处于折叠状态时候标题显示,背景色改变
        collapsing_toolbar_layout.title = ""
        val typedValue = TypedValue()
        var actionBarSize: Int = 0
        //定义一个toolbar的高度
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // This converts the theme's action bar height to pixels; if the attribute does not
            // resolve, actionBarSize stays 0.
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {  //获得appbar滑动的偏移量
            override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {
                try {
                    // This is how far the bar can move before only a toolbar's height is left. For
                    // example, a 600 px bar with a 168 px action bar gives 432.
                    val toolbarHeight = app_bar_layout.getHeight() - actionBarSize;

                    // The offset is 0 when the bar is fully expanded and grows more negative as it
                    // scrolls up, so with the numbers above the title appears once p1 reaches
                    // -432.
                    if (p1 <= -toolbarHeight) {
                        //滑动到顶部标题显示
                        collapsing_toolbar_layout.title = presenter.getTopicData()?.item?.name ?: "";
                    } else {
                        collapsing_toolbar_layout.title = "";
                    }

                    // The fade factor is the scrolled share of the total range. For example, an
                    // offset of -216 over a range of 432 gives 0.5, which makes the white half
                    // transparent.
                    toolbar_bar.setBackgroundColor(adjustAlpha(resources.getColor(R.color.color_ffffff),
                            Math.abs(p1 * 1f) / app_bar_layout.totalScrollRange));
                } catch (e: Exception) {

                }
            }
        });

        presenter.loadTopicDetail(topicId)
    }

    private fun initMenu() {
        toolbar_bar.menu.clear()
        toolbar_bar.inflateMenu(R.menu.topic_detail_menu)
        toolbar_bar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
                // Every click returns true, so the toolbar treats it as handled even when it is
                // not the share item.
                when (menuItem?.itemId) {
                    R.id.action_share -> {
                        shareTopic()
                    }
                }
                return true
            }
        })
    }

    //透明变化,滑动逐渐显示
    fun adjustAlpha(color: Int, factor: Float): Int {
        // The RGB channels are kept and only alpha is scaled. Opaque white (alpha 255) with factor
        // 0.5 gives 127.5, which toInt truncates to 127.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * factor).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    private fun shareTopic() {
        var topicData = presenter.getTopicData();
        if (topicData != null && topicData != null) {
            var item = topicData.item;
            // Nothing is shown unless the item exists and has a non-empty shareUrl.
            if (item != null && !TextUtils.isEmpty(item.shareUrl)) {
                // The cover image URL comes from the image_url format string filled with
                // coverImgURI.
                var shareDialog = DetailShareDialog.newMessageInstance(3,
                        item.id,
                        item.shareUrl,
                        item.name,
                        item.summary,
                        0,
                        "",
                        getString(R.string.image_url, item.coverImgURI));

                shareDialog.show(activity.supportFragmentManager, "TopicDetailActivity")
            }
        }
    }

    fun initLoadMore(view: View) {
        // The adapter is given the presenter, so it reads items from it directly.
        topicDetailAdapter = TopicDetailAdapter(presenter)
        mLoadMoreWrapper = LoadMoreAdapter(activity, topicDetailAdapter)
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreAdapter.LoadMoreListener {
            override fun onRetry() {
            }

            override fun onLoadMore() {
                // Each next page is requested for the same topicId that was read from the
                // arguments.
                presenter.loadMoreContent(getTopicId())
            }
        })
        view.recycle_list.adapter = mLoadMoreWrapper
        // This resets the footer before any data has arrived.
        mLoadMoreWrapper.resetLoadMore()
    }

    override fun onTopicDetailLoaded() {
        //话题详情
        bindTopicHeader()

        mLoadMoreWrapper.notifyContentChanged()
        // The load-more footer appears only when the presenter reports more pages and the first
        // page is not empty; otherwise the footer is left as it is.
        if (presenter.hasMore() && presenter.getContentList().isNotEmpty()) {
            mLoadMoreWrapper.showLoadMore()
        }
    }

    private fun bindTopicHeader() {
        var topicData = presenter.getTopicData()
        // The header card stays in its default visibility until an item has been loaded.
        if (topicData != null && topicData?.item != null) {
            var item = topicData?.item;

            constraint_topic_title.visibility = View.VISIBLE
            val imageLoader = ImageLoader.with(activity)
            imageLoader.load(getString(R.string.image_url, item?.coverImgURI))
                    .apply(ImageOptions.avatarOptions(activity))
                    .into(iv_topic_avatar)

            // The name is wrapped in '#'; a null name would render as "#null#".
            tv_topic_name.text = "#${item?.name}#"
            tv_topic_content.text = item?.summary
            // The format string receives the post count first, then the follow count.
            tv_topic_fllow.text = String.format(getString(R.string.label_topic_post_fllow_count), item?.postAmount, item?.followAmount)

            //话题  关注
            if (item?.followed == true) {
                item_follow_tv.setBackgroundResource(R.drawable.bg_cccccc_four_padding)
                item_follow_tv.text = getString(R.string.already_followed)
            } else {
                item_follow_tv.setBackgroundResource(R.drawable.bg_9a7acf_four_padding)
                item_follow_tv.text = getString(R.string.add_follow)
            }

            // The listener is replaced on each bind. A logged-out user is sent to login, and the
            // follow state is not touched.
            item_follow_tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (!UserManager.getInstance().isLoggedIn()) {
                        SSOLoginActivity.start(context)
                    } else {
                        // The outcome comes back through onFollowSuccess or onFollowCancelSuccess.
                        presenter.toggleFollow()
                    }
                }
            })
        }
    }

    override fun onFollowSuccess() {
        updateFollowButton()
        ToastUtil.show(activity, R.string.follow_success)
    }

    override fun onFollowCancelSuccess() {
        updateFollowButton()
        ToastUtil.show(activity, R.string.follow_cancel_success)
    }

    fun updateFollowButton() {
        // This applies the same two button styles as bindTopicHeader, using the followed flag held
        // in the presenter's data, so that flag must already be updated when this runs.
        var topicData = presenter.getTopicData()
        if (topicData != null && topicData?.item != null) {
            var item = topicData?.item;

            if (item?.followed == true) {
                item_follow_tv.setBackgroundResource(R.drawable.bg_cccccc_four_padding)
                item_follow_tv.text = getString(R.string.already_followed)
            } else {
                item_follow_tv.setBackgroundResource(R.drawable.bg_9a7acf_four_padding)
                item_follow_tv.text = getString(R.string.add_follow)
            }
        }
    }

    fun getTopicId(): Int {
        return topicId
    }

    override fun onLoadMoreFailed() {
        mLoadMoreWrapper.showLoadFailed()
    }

    override fun onLoadFinished() {
        mLoadMoreWrapper.notifyContentChanged()
        // Unlike the first load, a finished page with no more data switches the footer to the
        // no-more state.
        if (presenter.hasMore()) {
            mLoadMoreWrapper.showLoadMore()
        } else {
            mLoadMoreWrapper.showNoMore()
        }
    }

    override fun onItemClick(academicItemBean: AcademicItemBean, index: Int) {
        // The click event is sent only for entityType 1 items with a non-empty entityId; the
        // position is the list index as a string.
        if (academicItemBean.entityType == 1 && !TextUtils.isEmpty(academicItemBean.entityId)) {
            EventBuilder.event("app_e_post", "app_p_topic_content")
                    .objectId(academicItemBean.getEntityId())
                    .position("" + index.toString())
                    .relatedId(topicId.toString())
                    .send()
        }

        var entityId = academicItemBean.entityId;
        // Types 4 and 5 open the article screen with 0L as the extra argument; every other type,
        // including 1, goes through ActivityRouter.openPost.
        if (academicItemBean.entityType == 4 || academicItemBean.entityType == 5) {
            ArticleDetailActivity.start(activity, entityId, 0L)
        } else {
            ActivityRouter.openPost(activity, entityId)
        }

    }

    override fun onResume() {
        super.onResume()
        // pageStart here and pageEnd in onPause bracket the time this page is visible under the
        // same page name.
        EventBuilder.page("app_p_topic_content").pageStart()
    }

    override fun onPause() {
        super.onPause()
        EventBuilder.page("app_p_topic_content").pageEnd()
    }

    companion object {
        /**
         * The id is stored under the same key that onViewCreated reads.
         */
        fun newInstance(topicId: Int): TopicDetailFragment {
            val fragment = TopicDetailFragment()

            var args = Bundle()
            args.putInt("key_post_topic_id", topicId)
            fragment.arguments = args

            return fragment
        }
    }
}
