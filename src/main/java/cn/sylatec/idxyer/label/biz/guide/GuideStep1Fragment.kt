/*
 * Shows the first guide step: a category list and a board list whose adapters share the host
 * V8GuideActivity's presenter, plus a next-step label and a have-account link. The next-step label
 * starts grey with no click handler. enableNextStep and disableNextStep switch its colour and its
 * listener together. Its listener asks the activity to show step two.
 */
package cn.sylatec.idxyer.label.biz.guide

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import account.UserManager
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.idxyer.R

/**
 * 引导页, 第一步收藏版块
 */
class GuideStep1Fragment : BaseFragment() {
    companion object {
        fun newInstance(): GuideStep1Fragment {
            return GuideStep1Fragment()
        }
    }

    /**
     * Both adapters are built in onActivityCreated from the host's mPresenter, and only when the
     * host is a V8GuideActivity.
     */
    lateinit var mCategoryAdapter: CategoryAdapter
    lateinit var mBoardAdapter: BoardAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide_step_1, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.apply {
            // Starts in the disabled look with no listener, so taps do nothing until
            // enableNextStep runs.
            view!!.findViewById<TextView>(R.id.tv_next_step).setTextColor(ContextCompat.getColor(this, R.color.color_d9d9d9))
        }
        // The nullable cast gives null only when there is no activity; a host of another type
        // throws ClassCastException.
        val guideActivity = activity as V8GuideActivity?
        guideActivity?.apply {
            mCategoryAdapter = CategoryAdapter(mPresenter)
            mBoardAdapter = BoardAdapter(mPresenter)
            // Logged-in users get no have-account link; V8GuideActivity.onResume hides it again
            // through hideHaveAccount after a later login.
            if (UserManager.getInstance().isLogin()) {
                view!!.findViewById<TextView>(R.id.tv_have_account).visibility = View.GONE
            }
            view!!.findViewById<TextView>(R.id.tv_have_account).setOnClickListener {
                (activity as V8GuideActivity).openLogin()
            }
            view!!.findViewById<RecyclerView>(R.id.rv_guide_category).apply {
                layoutManager = LinearLayoutManager(this@GuideStep1Fragment.context)
                adapter = mCategoryAdapter
            }
            view!!.findViewById<RecyclerView>(R.id.rv_guide_board).apply {
                layoutManager = LinearLayoutManager(this@GuideStep1Fragment.context)
                adapter = mBoardAdapter
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Purple text and nextStepListener are set together; disableNextStep restores grey and clears
     * the listener.
     */
    fun enableNextStep() {
        context?.also {
            view!!.findViewById<TextView>(R.id.tv_next_step).setTextColor(ContextCompat.getColor(it, R.color.color_7c5dc7))
        }
        view!!.findViewById<TextView>(R.id.tv_next_step).setOnClickListener(nextStepListener)
    }

    fun disableNextStep() {
        context?.also {
            view!!.findViewById<TextView>(R.id.tv_next_step).setTextColor(ContextCompat.getColor(it, R.color.color_d9d9d9))
        }
        view!!.findViewById<TextView>(R.id.tv_next_step).setOnClickListener(null)
    }

    /**
     * Safe calls make this a no-op while the fragment has no view, which can be the case when the
     * activity's onResume calls it.
     */
    fun hideHaveAccount() {
        view?.findViewById<TextView>(R.id.tv_have_account)?.visibility = View.GONE
    }

    /**
     * Built when the fragment is constructed, but the activity is read only when the label is
     * tapped.
     */
    private val nextStepListener = View.OnClickListener {
        val guideActivity = activity as V8GuideActivity
        guideActivity.showStep2Fragment()
    }
}
