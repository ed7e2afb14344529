/*
 * Shows the subjects the user follows in a paged list, or an empty panel when there are none.
 * onActivityCreated asks the presenter to refresh. The presenter answers through the
 * FollowSubjectView callbacks, which toggle the panels and set the load-more footer from
 * presenter.hasMore(). They also flip followStatus on a subject after a follow change and show
 * toasts. Views are reached through Kotlin synthetic properties, so they exist only after
 * onCreateView has returned the inflated layout.
 */
package cn.sylatec.idxyer.user.biz.follow

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import follow.di.FollowedSubjectAdapter
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.data.model.SubjectList
import kotlinx.android.synthetic.main.fragment_user_follow_subject.*

/**
 * 用户关注
 */
class FollowedSubjectFragment : BaseBindPresenterFragment<FollowSubjectPresenter>(),
        FollowSubjectView {

    // Must be assigned before onViewCreated, where the wrapper is built from it.
    lateinit var adapter: FollowedSubjectAdapter

    // Created in onViewCreated. A view callback that arrives before that would throw on this
    // lateinit.
    lateinit var loadMoreWrapper: LoadMoreWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_follow_subject, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        user_follow_topic_list.layoutManager = LinearLayoutManager(activity)

        loadMoreWrapper = LoadMoreWrapper(activity, adapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMore()
            }

            override fun onRetry() {

            }
        })
        user_follow_topic_list.adapter = loadMoreWrapper
        // Starts in the no-more state. showSubjects changes it once the first page reports
        // presenter.hasMore().
        loadMoreWrapper.showNoMore()

        // 列表向上滚动后显示阴影
        user_follow_topic_list.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The shadow appears only once the first child is scrolled up past the list top,
                // for example at top -20. At 0, or with no child, it is gone.
                if (user_follow_topic_list.getChildAt(0) != null && user_follow_topic_list.getChildAt(0).top < 0) {
                    user_follow_topic_list_shadow.visible()
                } else {
                    user_follow_topic_list_shadow.gone()
                }
            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadSubjects()
    }

    private fun loadSubjects() {
        presenter.refresh()
    }

    // For a non-empty result the footer is picked from presenter.hasMore() before the redraw.
    override fun showSubjects(items: List<SubjectList>) {
        if (items.isEmpty()) {
            user_follow_topic_empty.visibility = View.VISIBLE
            user_follow_topic_list.visibility = View.GONE
        } else {
            user_follow_topic_empty.visibility = View.GONE
            user_follow_topic_list.visibility = View.VISIBLE
            if (presenter.hasMore()) {
                loadMoreWrapper.showLoadMore()
            } else {
                loadMoreWrapper.showNoMore()
            }
            loadMoreWrapper.notifyDataChanged()
        }
    }

    // Marks the subject unfollowed in place rather than removing it from the list, then redraws.
    override fun removeSubject(topic: SubjectList) {
        topic.followStatus = false
        loadMoreWrapper.notifyDataChanged()
    }

    override fun updateSubject(topic: SubjectList) {
        topic.followStatus = true
        loadMoreWrapper.notifyDataChanged()
    }

    // The toast text follows the direction of the follow change that the presenter reports.
    override fun setFollowed(isFollow: Boolean) {
        if (isFollow)
            ToastUtils2.showLong(context, R.string.subscribe_special_success_tips)
        else
            ToastUtils2.showLong(context, R.string.unsubscribe_special_success_tips)
    }

    override fun showLoadMoreError() {
        loadMoreWrapper.showLoadMoreError()
    }
}
