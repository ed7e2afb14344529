/*
 * Lists the boards the user follows, with a footer that pages in more as the list end is reached,
 * a shadow that appears once the list is scrolled, and a button that opens the full board list.
 * The presenter drives the data: loadFirstPage runs once the activity is created, loadNextPage
 * runs from the footer, and the results return through the FollowListView callbacks below, which
 * switch between list, empty state and footer states.
 */
package cn.sylatec.idxyer.user.biz.follow

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.PageEvent
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardAllActivity
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import follow.di.FollowedBoardAdapter

class FollowedBoardFragment : BaseBindPresenterFragment<FollowPresenter>(), FollowListView {
    private var loadMoreWrapper: LoadMoreWrapper? = null

    /**
     * Must be assigned before onViewCreated, where it is wrapped; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: FollowedBoardAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_follow_label, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The wrapper, not mAdapter, is set on the RecyclerView, so footer calls and
        // notifyDataSetChanged go through it.
        loadMoreWrapper = LoadMoreWrapper(activity, mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        loadMoreWrapper?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadNextPage()
            }

            override fun onLoadEnd() {
            }
        })
        requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).layoutManager = (LinearLayoutManager(activity))
        requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).adapter = loadMoreWrapper
        // Starts with the footer in its reset state until the first page says whether more exist.
        loadMoreWrapper?.reset()


        requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv)
            .addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).getChildAt(0) != null) {
                        val firstChild = requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).getChildAt(0)
                        // A first child whose top is not 0 means the list is scrolled, e.g. 12px
                        // up gives top -12 and shows the shadow; at rest or with no children it is
                        // hidden.
                        if (firstChild.top != 0) {
                            requireView().findViewById<ImageView>(ViewIds.user_follow_label_shadow).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(ViewIds.user_follow_label_shadow).visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<ImageView>(ViewIds.user_follow_label_shadow).visibility = View.GONE
                    }

                }
            })




        requireView().findViewById<TextView>(ViewIds.user_follow_label_more).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                PageEvent.newBuilder("app_e_usercenter_follow_addtag", "app_p_usercenter_follow").send()
                activity?.let {
                    BoardAllActivity.start(it, 1)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so loadMoreWrapper already exists when the first page comes
        // back.
        presenter.loadFirstPage()
    }

    /**
     * boards is only checked for emptiness here; the rows themselves come from the list held by
     * mAdapter.
     */
    override fun showFirstPage(boards: MutableList<BoardItemBean>) {

        if (boards.isEmpty()) {
            requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).gone()
            requireView().findViewById<LinearLayout>(ViewIds.user_follow_label_empty).visible()
        } else {
            requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).visible()
            requireView().findViewById<LinearLayout>(ViewIds.user_follow_label_empty).gone()
            if (presenter.page.hasMore()) {
                loadMoreWrapper?.showLoading()
            } else {
                // With a single page the footer is reset rather than set to no more, unlike
                // showNextPage.
                loadMoreWrapper?.reset()
            }
            loadMoreWrapper?.notifyDataSetChanged()
        }
    }


    /**
     * Reuses the empty-state layout with the error text, hiding the list even if rows were shown.
     */
    override fun showError(error: String) {
        requireView().findViewById<RecyclerView>(ViewIds.user_follow_label_rv).gone()
        requireView().findViewById<TextView>(ViewIds.user_follow_nothing_tips).text = error
        requireView().findViewById<LinearLayout>(ViewIds.user_follow_label_empty).visible()
    }

    override fun showNextPage(boards: MutableList<BoardItemBean>) {
        if (presenter.page.hasMore()) {
            loadMoreWrapper?.showLoading()
        } else {
            loadMoreWrapper?.showNoMore()
        }
        loadMoreWrapper?.notifyDataSetChanged()
    }

    /**
     * Rows stay as they are; only the footer shows the failure, and the message is not used.
     */
    override fun showLoadMoreError(error: String) {
        loadMoreWrapper?.showLoadFailed()
    }

    override fun onFollowToggled(board: BoardItemBean) {
       // The toast follows the status before the flip: a followed board shows the unsubscribe
       // message, then becomes unfollowed.
       if (board.followStatus) {
           ToastUtils2.showLong(context, R.string.unsubscribe_board_success_tips)
       } else {
           ToastUtils2.showLong(context, R.string.subscribe_board_success_tips)
       }
        board.followStatus = !board.followStatus
        loadMoreWrapper?.refreshFooter()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
