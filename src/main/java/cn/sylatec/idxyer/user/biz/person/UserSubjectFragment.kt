/*
 * Fragment that lists the subjects belonging to one user, identified by a user id from its
 * arguments. The list is reloaded through the bound presenter on every resume and after each
 * follow change, and each result replaces the RecyclerView adapter wholesale. A shadow image above
 * the list is toggled by scroll position. Follow taps are routed to login first when no one is
 * signed in.
 */
package cn.sylatec.idxyer.user.biz.person

import account.UserManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.error.ApiError
import app.userlist.SubjectFollowAdapter
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.sso.v2.activity.SSOLoginActivity

class UserSubjectFragment : BaseBindPresenterFragment<SubjectListPresenter>(), SubjectListView,
    SubjectFollowAdapter.OnSubjectActionListener {

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private var userId: Long = 0

    companion object Factory {

        fun newInstance(userId: Long): UserSubjectFragment {
            val subjectFragment = UserSubjectFragment()
            val args = Bundle()
            // initList reads the id back under this same key.
            args.putLong("key_user_id", userId)
            subjectFragment.arguments = args
            return subjectFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_subject_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list each time the fragment returns to the foreground, not
        // only on first display.
        loadSubjects()
    }

    private fun initList() {
        val arguments = arguments
        arguments?.let {
            userId = arguments.getLong("key_user_id", 0)
        }

        // The same RecyclerView is looked up by id on each use. view must be non-null, so these
        // calls are only valid between onViewCreated and onDestroyView.
        view!!.findViewById<RecyclerView>(ViewIds.user_subject_list).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(ViewIds.user_subject_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val firstVisibleChildView = view!!
                        .findViewById<RecyclerView>(ViewIds.user_subject_list)
                        .getChildAt(0)
                    // With an empty list there is no first child and the shadow keeps its state.
                    // Otherwise a top of, say, -12 px means the first row is partly scrolled out,
                    // so the shadow shows, and a top of 0 hides it.
                    firstVisibleChildView?.let { visibleView ->
                        if (visibleView.top < 0) {
                            view?.findViewById<ImageView>(ViewIds.iv_subject_list_shadow)
                                ?.visible()
                        } else {
                            view?.findViewById<ImageView>(ViewIds.iv_subject_list_shadow)
                                ?.gone()
                        }
                    }
                }
            })
    }

    private fun loadSubjects() {
        mPresenter?.loadSubjects(userId)
    }

    override fun showSubjects(userSubjects: MutableList<SubjectList>) {
        // isSelf is true when the signed-in user's id equals the listed user's id; the adapter
        // gets this flag with the list.
        val isSelf = UserManager.getInstance().userId == userId
        val subjectFollowAdapter = SubjectFollowAdapter(userSubjects, isSelf)
        subjectFollowAdapter.setListener(this)
        view!!.findViewById<RecyclerView>(ViewIds.user_subject_list).adapter =
            subjectFollowAdapter
    }

    override fun showError(error: ApiError?) {
        // On failure an empty adapter replaces any previous list, so stale subjects are not left
        // on screen, and a short toast is shown.
        view!!.findViewById<RecyclerView>(ViewIds.user_subject_list).adapter =
            SubjectFollowAdapter(mutableListOf(), UserManager.getInstance().userId == userId)
        ToastUtils2.showShort(activity, "获取用户专题失败")
    }

    override fun showFollowStatus(followed: Boolean) {
        // The followed value is not used; the list is simply reloaded from the presenter.
        loadSubjects()
    }

    override fun updateFollowState(followed: Boolean) {
        if (followed) {
            ToastUtils2.showLongToast(context, R.string.subscribe_special_success_tips)
        } else {
            ToastUtils2.showLongToast(context, R.string.unsubscribe_special_success_tips)
        }
    }

    override fun onTopicClick(id: Int) {
        activity?.let {
            SubjectDetailActivity.start(it, id)
        }
    }

    override fun onFollowClick(
        followed: Boolean,
        subject: SubjectList
    ) {
        // Follows the login check as written: a logged-out user is sent to the login screen and the
        // toggle runs otherwise.
        if (!UserManager.getInstance().isLogin()) {
            context?.let { SSOLoginActivity.start(it) }
        } else {
            mPresenter.toggleFollow(followed, subject)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
