/*
 * Shows a full-screen dialog that lists the group-buy entries of the presenter's current course,
 * one page at a time, with pull-to-refresh and a load-more footer. onCreateView inflates the
 * layout; onActivityCreated styles the status bar, wires the back button and calls setupViews.
 * setupViews puts a new adapter on the presenter, wraps it in LoadMoreWrapper and starts the first
 * load. loadData moves pageBean and hands the request to GroupListCallback, which writes paging
 * and list data back and calls updateLoadMoreState or showLoadError. setPresenter must run before
 * onActivityCreated, or no views are wired and nothing loads.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course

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
import app.application.R
import app.application.OCApplication
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import javax.inject.Inject

class AudioSpellGroupListDialog : DialogFragment() {

    /**
     * Filled by the application component in init rather than by the framework, and read only in
     * loadData.
     */
    @Inject
    lateinit var mDataManager: OpenClassRepository

    /**
     * Paging state shared with GroupListCallback through getPageBean; each response overwrites its
     * pageNum, pageSize and total.
     */
    private val pageBean = CommonPageBean(10)
    /**
     * While this is null, setupViews returns early and loadData does nothing.
     */
    private var presenter: AudioCoursePresenter? = null
    private lateinit var mDialogView: View
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper

    companion object {
        fun newInstance(): AudioSpellGroupListDialog {
            return AudioSpellGroupListDialog()
        }
    }

    /**
     * Injection runs at construction, so mDataManager is set before any lifecycle callback can
     * call loadData.
     */
    init {
        val app = OCApplication.getInstance()
        app.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenUpAndDown)
    }


    fun setPresenter(audioPresenter: AudioCoursePresenter) {
        this.presenter = audioPresenter
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflater parameter is shadowed by one built from the activity, and the layout is
        // inflated without a parent view.
        val inflater = LayoutInflater.from(activity)
        mDialogView = inflater.inflate(
                R.layout.dialog_spell_group_list, null)


        return mDialogView
    }

    private fun setupViews() {
        // Without a presenter, no list, refresh or scroll handling is wired and no load starts.
        val presenter = this.presenter ?: return

        mDialogView.findViewById<TextView>(R.id.tv_course_detail_group_nums)
                .setTextOrEmpty("${presenter.courseDetail?.groupInfo?.joinGroupNum}人正在拼团，可直接加入")
        val list = mDialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list)
        val context = mDialogView.context
        list.layoutManager = LinearLayoutManagerWrapper(context)
        // The adapter is stored on the presenter, which also owns the groupList that
        // GroupListCallback fills, so both read the same data.
        presenter.adapter = GroupAdapter(presenter)
        mLoadMoreWrapper = LoadMoreWrapper(context, presenter.adapter)
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                // Reaching the footer requests the following page; loadData(false) advances
                // pageBean before the request goes out.
                loadData(false)
            }

            override fun onRetry() {
            }
        })
        mLoadMoreWrapper.enable()
        // Change animations are turned off, so notifyDataChanged after each page does not animate
        // rows that are already shown.
        mDialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list).adapter =
                mLoadMoreWrapper
        (mDialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list)
                .itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        //滑动监听，判断是否滑动到了顶部
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val rv = mDialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list)
                if (rv != null) {
                    // canScrollVertically(-1) is true while the list can still move up, so the
                    // shadow shows once scrolled and hides at the top.
                    if (rv.canScrollVertically(-1)) {
                        mDialogView.findViewById<ImageView>(R.id.iv_group_list_shadow)?.visible()
                    } else {
                        mDialogView.findViewById<ImageView>(R.id.iv_group_list_shadow)?.gone()
                    }
                }
            }
        }
        mDialogView.findViewById<RecyclerView>(R.id.rv_spell_group_list).addOnScrollListener(scrollListener)

        mDialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list)
                .isEnabled = true
        mDialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list)
                .setOnRefreshListener {
                    showRefreshing(true)
                    loadData(true)
                }

        // The first load is a refresh, so pageBean is reset before page one is requested.
        loadData(true)
    }

    private fun showRefreshing(refresh: Boolean) {
        val srl = mDialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list)
        srl?.let {
            if (refresh) {
                //通过 post 延后置为刷新状态
                it.post(RefreshRunnable(it))
            } else {
                it.isRefreshing = false
            }
        }
    }

    /**
     * Used only when a refresh fails: hides the swipe layout and shows the placeholder with the
     * empty icon and the failure text.
     */
    private fun showLoadFailed() {
        mDialogView.findViewById<SwipeRefreshLayout>(R.id.srl_spell_group_list).gone()
        mDialogView.findViewById<View>(R.id.spell_group_dialog_list).visible()
        mDialogView.findViewById<ImageView>(R.id.iv_openclass_loading).setImageResource(R.drawable.empty_icon)
        mDialogView.findViewById<TextView>(R.id.tv_loading).text = "加载失败，请稍后再试～"
    }


    /**
     * The views are wired here, after the dialog window exists; the status bar is set to white
     * with the light-status-bar flag, so its icons draw dark.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog.window
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)//设置状态栏背景可以改变
        window?.statusBarColor = Color.WHITE  //将状态栏设置成白色

        mDialogView.findViewById<ImageView>(R.id.iv_course_detail_group_list_back)
                .setOnClickListener {
                    // dismissAllowingStateLoss lets the dialog close even after the host's state
                    // has been saved.
                    dismissAllowingStateLoss()
                }
        setupViews()
    }

    /**
     * A refresh resets pageBean and a load-more calls nextPage; the request then sends its
     * pageSize and pageNum. If there is no courseDetail, pageBean still moves but no request is
     * made.
     */
    fun loadData(refresh: Boolean) {
        presenter?.let {
            if (refresh) {
                pageBean.reset(false)
            } else {
                pageBean.nextPage()
            }
            it.courseDetail?.let { detail ->
                RxHelper.subscribe(mDataManager.getCourseGroupList(
                        detail.courseId,
                        detail.courseType,
                        pageBean.pageSize,
                        pageBean.pageNum), GroupListCallback(it, this, refresh))
            }
        }
    }


    /**
     * Passed to post, so the refreshing flag is set from the layout's message queue instead of
     * inline.
     */
    private class RefreshRunnable(val layout: SwipeRefreshLayout) : Runnable {
        override fun run() {
            layout.isRefreshing = true
        }
    }

    /**
     * Returns the live instance, not a copy, so GroupListCallback changes this dialog's paging
     * state directly.
     */
    fun getPageBean() = pageBean


    /**
     * Called after the list is updated: it stops the spinner, makes the footer show load-more or
     * no-more from pageBean.hasMore(), then redraws the list.
     */
    internal fun updateLoadMoreState() {
        showRefreshing(false)
        if (pageBean.hasMore()) {
            mLoadMoreWrapper.showLoadMore()
        } else {
            mLoadMoreWrapper.showNoMore()
        }
        mLoadMoreWrapper.notifyDataChanged()
    }

    /**
     * A failed refresh replaces the list with the failure placeholder, while a failed next page
     * only puts the footer in its error state.
     */
    internal fun showLoadError(refresh: Boolean) {
        showRefreshing(false)
        if (refresh) {
            showLoadFailed()
        } else {
            mLoadMoreWrapper.showLoadError()
        }
    }

    private var viewCache: HashMap<*, *>? = null


    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
