/*
 * Home screen that shows a list from MedMainPresenter under a pull-to-refresh layout, with a
 * loading overlay, search and message buttons and an unread badge. onViewCreated binds the buttons
 * and sets up the overlay animation, the refresh listener, the adapter and the scroll shadow. It
 * then starts the first load, and each pull-to-refresh repeats that load. The presenter reports
 * back through MedMainView: onDataLoaded and showError remove the overlay and end the spinner. The
 * badge follows both the presenter's message-count subscription and AppConfig.msgCount.
 */
package cn.sylatec.medtime.main

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import analytics.AnalyticsTracker
import ui.ViewUtils
import cn.sylatec.idxyer.utils.AppConfig
import util.ToastUtils
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.medtime.openclass.widget.MedSwipeRefreshLayout
import dg.R
import hh.Router2
import rx.Subscriber

/**
 * 首页
 */

class MedMainFragment : BaseBindPresenterFragment<MedMainPresenter>(), MedMainView {

    private var loadingAnimation: AnimationDrawable? = null
    private var tracked: Boolean = false

    lateinit var mainAdapter: MedMainAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so it already exists when onViewCreated and the adapter
        // use it.
        mPresenter = MedMainPresenter()
        super.onCreate(savedInstanceState)
    }

    /**
     * tracked keeps visibility changes from sending show twice in a row, and hide is sent only
     * after a show.
     */
    private fun trackShow() {
        if (userVisibleHint && !tracked) {
            tracked = true
            AnalyticsTracker.tracker.page("app_p_openclass_home").show()
        }
    }

    private fun trackHide() {
        if (tracked) {
            tracked = false
            AnalyticsTracker.tracker.page("app_p_openclass_home").hide()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            trackShow()
        } else {
            trackHide()
        }
    }


    override fun onResume() {
        // Show and hide are also reported directly here and in onPause, without checking or
        // changing tracked.
        AnalyticsTracker.tracker.page("app_p_openclass_home").show()
        super.onResume()
        // The badge shows only for a logged-in user with a positive AppConfig.msgCount. For
        // example, 3 shows it, while 0 or a logged-out user hides it.
        if (UserManager.getInstance().isLogin() && AppConfig.msgCount > 0) {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
        } else {
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
        }
    }

    override fun onPause() {
        AnalyticsTracker.tracker.page("app_p_openclass_home").hide()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_openclass_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        initContentViews()
        showRefreshing()
    }

    private fun showRefreshing() {
        // Setting isRefreshing is posted to run later. Because of view?., the runnable does
        // nothing if the view is gone by then.
        requireView().findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).post(object : Runnable {
            override fun run() {
                view?.findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main)?.isRefreshing = true
            }
        })

        loadMsgCount()
    }

    private fun loadMsgCount() {
        // Runs on the first load and on each pull-to-refresh. It always reloads the list, and for
        // a logged-in user it also refreshes the message count and subscribes to its updates.
        mPresenter.loadList()
        if (UserManager.getInstance().isLogin()) {
            mPresenter.refreshMsgCount()
            mPresenter.subscribeMsgCount(object : Subscriber<Int>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {

                }

                override fun onNext(t: Int?) {
                    updateMsgBadge(t)
                }

                fun updateMsgBadge(t: Int?) {
                    // A null count is ignored. Any positive count shows the badge, and zero or
                    // less hides it.
                    if (null != t) {
                        if (t > 0) {
                            ViewUtils.show(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
                        } else {
                            ViewUtils.hide(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
                        }
                    }
                }

            })
        }
        // Sets the badge at once from the stored count, before any update arrives from the
        // subscription.
        if (UserManager.getInstance().isLogin() && AppConfig.msgCount > 0) {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
        } else {
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.video_main_search_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openSearchPage()
            }
        })
        requireView().findViewById<ImageView>(R.id.video_main_msg_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // On a logged-out tap, the host is cast to BaseActivity to show login; a different
                // host throws ClassCastException. The badge is hidden after either branch.
                if (!UserManager.getInstance().isLogin()) {
                    (activity as BaseActivity).showLogin()
                } else {
                    openMessageCenter()
                }
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.video_main_msg_count_tv))
            }
        })

    }

    private fun openMessageCenter() {
        AnalyticsTracker.tracker.event("app_e_openclass_mailbox", "app_p_openclass_home").send()
        Router2.router().jump(activity, "nativejump/message").start()
    }

    private fun openSearchPage() {
        AnalyticsTracker.tracker.event("app_e_search_click", "app_p_openclass_home").send()
        Router2.router().jump(activity, "nativejump/search").param("jump_from", "videoMain").start()
    }


    private fun initContentViews() {
        // The loading drawable is set first, so the AnimationDrawable cast applies to that
        // resource.
        requireView().findViewById<ImageView>(R.id.iv_openclass_loading).setImageResource(R.drawable.anim_dxy_loading)
        loadingAnimation = requireView().findViewById<ImageView>(R.id.iv_openclass_loading).drawable as AnimationDrawable
        loadingAnimation?.start()

        requireView().findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMsgCount()
            }
        })
        mainAdapter = MedMainAdapter(mPresenter)
        requireView().findViewById<RecyclerView>(R.id.recycler_openclass_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_openclass_list).adapter = mainAdapter

        requireView().findViewById<RecyclerView>(R.id.recycler_openclass_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The shadow appears when the first attached child's top is not 0. For example,
                // scrolling 20 px into the first row gives top -20 and shows it, while an empty
                // list or top 0 hides it.
                if (null != requireView().findViewById<RecyclerView>(R.id.recycler_openclass_list).getChildAt(0) && requireView().findViewById<RecyclerView>(R.id.recycler_openclass_list).getChildAt(0).getTop() != 0) {
                    ViewUtils.show(requireView().findViewById<ImageView>(R.id.video_main_shadow_iv))
                } else {
                    ViewUtils.hide(requireView().findViewById<ImageView>(R.id.video_main_shadow_iv))
                }
            }
        })

    }


    private fun hideLoading() {
        // Reveals the refresh layout and removes the overlay, then stops the animation since it is
        // no longer visible.
        requireView().findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).setVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.layout_content_loading).setVisibility(View.GONE)
        loadingAnimation?.stop()
    }

    companion object {

        /**
         * Takes no arguments, so no Bundle is set.
         */
        fun newInstance(): MedMainFragment {
            return MedMainFragment()
        }
    }

    override fun onDataLoaded() {
        hideLoading()
        // The spinner is cleared only when MedSwipeRefreshLayout reports isRefreshBusy, but the
        // adapter redraws either way.
        if (requireView().findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).isRefreshBusy) {
            requireView().findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).isRefreshing = false
        }
        mainAdapter.notifyDataChanged()
    }

    override fun showError(info: String) {
        hideLoading()
        // Unlike onDataLoaded, this clears the spinner without checking isRefreshBusy, then shows
        // info as a toast.
        requireView().findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).isRefreshing = false
        ToastUtils.show(context, info)
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onEmptyState() {

    }
}
