/*
 * Shows a full-screen dialog listing the open groups for the presenter's course, fetched in pages
 * of 10. setPresenter must be called before onActivityCreated, because initViews and loadData
 * return early while presenter is null. onActivityCreated styles the window and calls initViews.
 * initViews wraps a GroupListAdapter in a LoadMoreWrapper, wires swipe-to-refresh and the top
 * shadow, and starts the first load. loadData writes each page into the presenter's groupsAll
 * list, then refreshes the wrapper or shows an error state.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.application.OCApplication
import application.R
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import app.error.ApiError
import javax.inject.Inject
import app.openclass.OpenClassRepository
import app.rx.subscribe2
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible

class SpellGroupListDialog : DialogFragment() {

    /**
     * Filled by the component injection in init, so it is ready as soon as the dialog is
     * constructed.
     */
    @Inject
    lateinit var dataManager: OpenClassRepository

    private lateinit var dialogView: View

    private var presenter: VideoDetailPresenter? = null

    private lateinit var loadMoreWrapper: LoadMoreWrapper

    private var viewCache: HashMap<*, *>? = null

    /**
     * Page size starts at 10; pageNum, pageSize and total are overwritten from every successful
     * response.
     */
    private val pageBean = CommonPageBean(10)

    init {
        OCApplication.getInstance().component.inject(this)
    }

    companion object {
        fun newInstance(): SpellGroupListDialog = SpellGroupListDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenUpAndDown)
    }

    fun setPresenter(detailPresenter: VideoDetailPresenter) {
        this.presenter = detailPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_spell_group_list, null)
        return dialogView
    }

    private fun initViews() {
        // Copying the property into a local allows smart casts below and stops the setup when no
        // presenter was supplied.
        val presenter = presenter ?: return
        val tvGroupNums = dialogView.findViewById<TextView>(R.id.tv_course_detail_group_nums)
        tvGroupNums.setTextOrEmpty("${presenter.courseDetail?.groupInfo?.joinGroupNum}人正在拼团，可直接加入")

        val rvChapterSection = dialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list)
        rvChapterSection.layoutManager = LinearLayoutManagerWrapper(dialogView.context)
        // The adapter is stored on the presenter, and that same instance is the one wrapped for
        // load-more.
        presenter.chapterSelector = GroupListAdapter(presenter)
        loadMoreWrapper = LoadMoreWrapper(dialogView.context, presenter.chapterSelector)
        // Scrolling to the footer calls loadData(false), which moves to the next page; load errors
        // in the footer are ignored here.
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                loadData(false)
            }

            override fun onLoadError() {
            }

        })
        loadMoreWrapper.enableLoadMore()
        dialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list).adapter = loadMoreWrapper
        (dialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list).itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)

        dialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                dialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list)?.apply {
                    // canScrollVertically(-1) is true once the list has moved away from its top,
                    // so the shadow shows only while content is scrolled under the header.
                    if (canScrollVertically(-1)) {
                        //显示阴影
                        dialogView.findViewById<ImageView>(R.id.iv_group_list_shadow)?.apply {
                            visible(this)
                        }
                    } else {
                        //不显示阴影
                        dialogView.findViewById<ImageView>(R.id.iv_group_list_shadow)?.apply {
                            gone(this)
                        }
                    }
                }
            }
        })

        dialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list).isEnabled = true
        // A pull refresh starts over from the first page and replaces the presenter's list.
        dialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list).setOnRefreshListener {
            setRefreshing(true)
            loadData(true)
        }

        loadData(true)
    }

    /**
     * Turning the spinner on is posted so it still shows when called before SwipeRefreshLayout has
     * been laid out; turning it off is applied at once.
     */
    private fun setRefreshing(isRefreshing: Boolean) {
        dialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list)?.apply {
            if (isRefreshing) {
                post { this.isRefreshing = true }
            } else {
                this.isRefreshing = false
            }
        }
    }

    /**
     * Used only when a refresh or the first load fails. It hides the whole list and shows the
     * loading layout with an empty icon and a failure message.
     */
    private fun showLoadError() {
        val refreshLayout = dialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list)
        gone(refreshLayout)
        val loadingLayout = dialogView.findViewById<View>(R.id.spell_group_dialog_list)
        visible(loadingLayout)
        dialogView.findViewById<ImageView>(R.id.iv_openclass_loading).setImageResource(R.drawable.empty_icon)
        dialogView.findViewById<TextView>(R.id.tv_loading).text = "加载失败，请稍后再试～"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog.window
        // A light status bar draws dark icons, which keeps them readable on the white status bar
        // color set below.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)//状态栏字体颜色
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.WHITE
        dialogView.findViewById<ImageView>(R.id.iv_course_detail_group_list_back).setOnClickListener {
            dismissAllowingStateLoss()
        }
        initViews()
    }

    /**
     * A refresh resets pageBean, and a load-more advances it, before the request reads pageSize
     * and pageNum. For example, the first call sends pageSize 10 with the reset page number.
     */
    fun loadData(refresh: Boolean) {
        val presenter = presenter ?: return
        if (refresh) {
            pageBean.reset(false)
        } else{
            pageBean.nextPage()
        }
        dataManager.getCourseGroupList(presenter.courseId, presenter.courseType, pageBean.pageSize, pageBean.pageNum)
                .subscribe2(object : DataCallback<DataList<GroupListBean>>() {
                    override fun onSuccess(groupList: DataList<GroupListBean>) {
                        // Taking paging values from the server keeps the next nextPage call and
                        // hasMore in step with what was actually returned.
                        pageBean.pageNum = groupList.pageNum
                        pageBean.pageSize = groupList.pageSize
                        pageBean.total = groupList.total
                        // The list is cleared only on refresh, so load-more pages are appended
                        // after earlier ones.
                        if (refresh){
                            presenter.groupsAll.clear()
                        }
                        if (!groupList.result.isNullOrEmpty()) {
                            presenter.groupsAll.addAll(groupList.result)
                        }
                        // This also runs when the page is empty, so the spinner stops and the
                        // footer switches to no-more or load-more.
                        finishLoadMore()
                    }

                    override fun onFailure(error: ApiError): Boolean {
                        // The refresh flag picks the error UI: a failed refresh or first load gets
                        // the full error view, and a failed later page gets the footer's failed
                        // state.
                        onLoadFinished(refresh)
                        return true
                    }
                })

    }

    private fun finishLoadMore() {
        setRefreshing(false)
        // hasMore is worked out by pageBean from the paging values just stored.
        if (pageBean.hasMore())
            loadMoreWrapper.showLoadMore()
        else
            loadMoreWrapper.showNoMore()
        // The whole wrapper is notified because groupsAll was changed in place, by appending or by
        // clearing and reloading.
        loadMoreWrapper.notifyDataSetChanged()
    }

    private fun onLoadFinished(firstPageError: Boolean) {
        setRefreshing(false)
        if (firstPageError) {
            showLoadError()
        } else
            loadMoreWrapper.showLoadFailed()
    }
    fun clearViewCache(){
        viewCache?.clear()
    }
    /**
     * Clearing the cache when the view is destroyed drops entries tied to the old view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
