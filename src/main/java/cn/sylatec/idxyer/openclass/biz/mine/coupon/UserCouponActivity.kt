/*
 * Shows the user's coupons in three tabs (unused, used, expired) in a ViewPager bound to a tab
 * layout, with each tab a CouponFragment built with its index. The activity keeps a reference to
 * each tab's fragment and sends presenter load callbacks, keyed by position 0 to 2, to the
 * matching fragment's showData or showError. Each fragment gets the presenter when the adapter
 * creates it, when the pager instantiates it, or when it attaches after a restore. Purchase-status
 * callbacks open a study page, a detail page or a content URL, depending on the content type and
 * whether the course was bought.
 */
package cn.sylatec.idxyer.openclass.biz.mine.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import app.util2.UrlJumper
import app.util2.UrlMatcher
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import res.R
import router.Router

/**
 * 用户优惠券列表
 */
class UserCouponActivity : BaseBindPresenterActivity<CouponPresenter>(), CouponView {

    /**
     * Holds findViewById results by id for findViewCached; a null entry is looked up again on the
     * next call.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * Stays null until the pager creates or restores page 0, so callbacks for this tab do nothing
     * until then.
     */
    private var unusedFragment: CouponFragment? = null
    private var usedFragment: CouponFragment? = null
    private  var expiredFragment: CouponFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With offscreenPageLimit 3 and only three pages, all tabs stay alive once created, so
        // their fragment fields are not dropped while swiping.
        setContentView(R.layout.activity_my_coupon)
        (findViewCached(R.id.pager_coupon) as ViewPager).offscreenPageLimit = 3
        (findViewCached(R.id.pager_coupon) as ViewPager).adapter = CouponPagerAdapter(supportFragmentManager)
        (findViewCached(R.id.tabs_coupon) as DxyTabLayout).setViewPager((findViewCached(R.id.pager_coupon) as ViewPager))
        setToolbarTitle("优惠券")
    }

    override fun onLoadSuccess(position: Int) {
        // Positions outside 0 to 2 are ignored.
        when (position) {
            0 -> unusedFragment?.showData()
            1 -> usedFragment?.showData()
            2 -> expiredFragment?.showData()
        }
    }

    override fun onLoadError(position: Int) {
        when (position) {
            0 -> unusedFragment?.showError()
            1 -> usedFragment?.showError()
            2 -> expiredFragment?.showError()
        }
    }

    override fun onResume() {
        // Started here and stopped in onPause under the same page name, so the pair brackets each
        // visible period.
        PageEvent.newBuilder("app_p_usercenter_coupon").start()
        super.onResume()
    }

    /**
     * Fragments restored with the pager are attached before it instantiates them, so they get the
     * presenter here, before they load.
     */
    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        presenter?.let { (fragment as? CouponFragment)?.setPresenter(it) }
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_usercenter_coupon").stop()
        super.onPause()
    }

    override fun onPurchaseStatus(courseId: Int, contentType: Int, purchaseStatus: CoursePurchaseStatus) {

        // For example, courseId 5 with contentType 2 that is purchased opens video study with
        // autoplay; unpurchased, it falls through to video detail with id 5 and type 2.
        if (purchaseStatus.isPurchase && contentType == 2){
            Router.getInstance().build(this, "nativejump/videoStudy")
                    .withInt("courseId", courseId)
                    .withBoolean("autoPlay", true)
                    .navigate()
            return
        }

        // Purchased content of types 0 and 1 also lands here. Types above 2 use a content URL
        // instead.
        if (contentType <= 2) {
            Router.getInstance().build(this, "nativejump/videoDetail")
                    .withInt("id", courseId)
                    .withInt("type", contentType)
                    .navigate()
        } else {
            UrlJumper.openSchemeUrl(this, UrlMatcher.buildContentUrl(courseId, contentType))
        }
    }

    inner class CouponPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        /**
         * Title order fixes the tab positions that getItem, instantiateItem and the load callbacks
         * rely on.
         */
        private val titles = arrayListOf("未使用", "已使用", "已过期")

        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence = getTitle(position)

        /**
         * The fragment fields are assigned here and in instantiateItem, so callbacks before a page is created find
         * null and do nothing; if presenter is null, getItem returns null.
         */
        override fun getItem(position: Int): Fragment? = when (position) {
            0 -> {
                presenter?.let {
                    unusedFragment = CouponFragment.newInstance(0)
                    unusedFragment?.setPresenter(it)
                    unusedFragment
                }
            }
            1 -> {
                presenter?.let {
                    usedFragment = CouponFragment.newInstance(1)
                    usedFragment?.setPresenter(it)
                    usedFragment
                }
            }
            2 -> {
                presenter?.let {
                    expiredFragment = CouponFragment.newInstance(2)
                    expiredFragment?.setPresenter(it)
                    expiredFragment
                }
            }
            else -> null
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // If the FragmentManager already holds a fragment for this page, for example after a
            // restore, super returns it without calling getItem, so the presenter and field are
            // set again here.
            val item = super.instantiateItem(container, position)
            // Items that are not CouponFragment are returned unchanged.
            val fragment = item as? CouponFragment ?: return item
            presenter?.let { fragment.setPresenter(it) }
            when (position) {
                0 -> unusedFragment = fragment
                1 -> usedFragment = fragment
                2 -> expiredFragment = fragment
            }
            return item
        }

        fun getTitle(position: Int) = titles[position]
    }

    /**
     * Returns the cached view, calling findViewById on first use or when the cached value is null.
     */
    fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null){
            v = findViewById(id)
            viewCache[id] = v
        }
        return v
    }
}
