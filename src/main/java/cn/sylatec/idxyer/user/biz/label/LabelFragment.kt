/*
 * Shows one label's header and its discussion items in a RecyclerView, with LabelPresenter loading
 * the data and answering through the LabelView methods. onActivityCreated reads the tag id and
 * starts loading the label, the items and, for a logged-in user, the follow state. Each callback
 * refreshes the LoadMoreWrapper around the injected adapter, which reads straight from the
 * presenter. Reaching the list end asks for more items. Row taps open a post or an article
 * depending on entity type and send an event. buildResultIntent hands the label id and follow
 * state back to LabelActivity.
 */
package cn.sylatec.idxyer.user.biz.label

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.component.ActivityRouter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity
import account.UserManager
import analytics.PageEvent
import sso.legacy.LegacyValue
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

public class LabelFragment : BaseBindPresenterFragment<LabelPresenter>(),
        LabelAdapter.OnItemClickListener,
        LabelView {

    /**
     * Must be injected before onViewCreated, where it is wrapped and given this fragment as click
     * listener.
     */
    @Inject lateinit var mLabelAdapter: LabelAdapter
    private var tagId = 0

    private lateinit var rvData: RecyclerView
    private lateinit var mShadow: ImageView
    /**
     * This wrapper is the adapter set on rvData, so every refresh goes through it rather than
     * through mLabelAdapter.
     */
    private var footerHelper: LoadMoreWrapper? = null

    /**
     * Returns null until the presenter holds a label.
     */
    fun buildResultIntent(): Intent? {
        if (presenter.label != null) {
            val intent = Intent()
            intent.putExtra("label_id", presenter.label!!.id)
            intent.putExtra("label_follow", presenter.label!!.isFollowed)
            return intent
        }
        return null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the bus delivers LegacyValue events only
        // between the two.
        EventBus.getDefault().register(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    public override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseBindPresenterFragment>.onViewCreated(view, savedInstanceState)

        setToolbarTitle(R.string.label)

        rvData = view.findViewById(R.id.layout_recycle_view) as RecyclerView
        mShadow = view.findViewById(R.id.layout_recycle_view_shadow)
        rvData.setLayoutManager(LinearLayoutManager(context))
        footerHelper = LoadMoreWrapper(activity, mLabelAdapter)
        footerHelper?.setOnLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                // Uses the tagId read in onActivityCreated.
                presenter.loadMoreAcademicItems(tagId)
            }

            override fun onRetry() {
            }
        })
        rvData.setAdapter(footerHelper)

        mLabelAdapter.setOnItemClickListener(this)

        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The shadow is shown only while the first child is scrolled above the top edge
                if (rvData.getChildAt(0) != null) {
                    val firstView = rvData.getChildAt(0)
                    // A negative top means the first visible child is partly scrolled above the
                    // list edge.
                    if (firstView.getTop() < 0) {
                        mShadow.setVisibility(View.VISIBLE)
                    } else {
                        mShadow.setVisibility(View.GONE)
                    }
                } else {
                    mShadow.setVisibility(View.GONE)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bundle = getArguments()
        if (bundle != null) {
            // Without arguments, tagId stays 0 and loading runs for id 0.
            tagId = bundle.getInt(tagIdKey, 0)
        }
        presenter.loadLabel(tagId)
        presenter.loadAcademicItems(tagId)
        val userManager = UserManager.getInstance()
        // The follow state is queried only for a logged-in user.
        if (userManager.isLoggedIn()) {
            presenter.checkFollowed(tagId)
        }
    }

    @Subscribe
    public fun onEvent(event: LegacyValue) {
        // Only a value of -1 triggers a fresh follow check. Other values are ignored.
        if (event.value == -1) {
            presenter.checkFollowed(tagId)
        }
    }

    public override fun finishActivity() {
        val activity = activity
        // Goes through onBackPressed so that LabelActivity sets the result before finishing.
        activity?.onBackPressed()
    }

    public override fun showLabel(label: Label) {
        // Header rows read presenter.label when bound, so a notify is enough to show the new
        // label.
        footerHelper?.notifyDataSetChanged()
        if (label.categoryId == 15) {
            setToolbarTitle(R.string.official_account)
        }
    }

    public override fun showAcademicItems(data: List<AcademicItemBean>) {
        footerHelper?.notifyDataSetChanged()
    }

    public override fun onItemClick(bean: AcademicItemBean?, position: Int) {
        // Entity type 1 opens a post through ActivityRouter, and types 3, 4 and 5 open
        // ArticleDetailActivity. Any other type opens nothing and sends no event.
        if (bean != null && bean.entityType == 1) {
            ActivityRouter.openPost(context, bean.entityId)
            PageEvent.newEventBuilder("app_e_post", "app_p_tag")
                    .setObjectId(bean.entityId).setPosition("" + position.toString()).send()
        } else if (bean!!.entityType == 3 || bean.entityType == 4 || bean.entityType == 5) {

            val intent = Intent(activity, ArticleDetailActivity::class.java)
            intent.putExtra("key_article_id", bean.entityId)
            activity!!.startActivity(intent)
            PageEvent.newEventBuilder("app_e_article_cms", "app_p_tag")
                    .setObjectId(bean.entityId).setPosition("" + position.toString()).send()
        }
    }

    override fun showLabelIds(ints: IntArray) {
        footerHelper?.notifyDataSetChanged()
    }

    public override fun showLoadError() {
        footerHelper?.loadMoreFailed()
    }

    public override fun appendAcademicItems(academicItemBeans: List<AcademicItemBean>) {
        // An empty page ends loading with loadMoreEnd. A non-empty page completes the footer and
        // redraws the rows.
        if (academicItemBeans.isEmpty()) {
            footerHelper?.loadMoreEnd()
        } else {
            footerHelper?.loadMoreComplete()
            footerHelper?.notifyDataSetChanged()
        }
    }

    public override fun onFollowSuccess(label: Label) {
        footerHelper?.notifyDataSetChanged()
    }

    public override fun onUnfollowSuccess(label: Label) {
        footerHelper?.notifyDataSetChanged()
    }

    companion object {

        /**
         * Shared with LabelActivity, which writes the tag id into the fragment arguments under
         * this key.
         */
        val tagIdKey = "key_data_tag_id"
    }
}
