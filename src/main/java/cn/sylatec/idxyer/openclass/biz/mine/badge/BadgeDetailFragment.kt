package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import app.util.setTextOrEmpty
import app.util3.BadgeUtils
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList

/**
 * One page of the badge detail dialog: one level of a badge, its picture, name and slogan, and how
 * many coupons the level's upgrade package holds.
 */
class BadgeDetailFragment : BaseBindPresenterFragment<BadgePresenter>(), BadgeView2 {

    companion object FACTORY {
        fun newInstance(badge: BadgeTypeList): BadgeDetailFragment {
            return BadgeDetailFragment().apply {
                arguments = Bundle().apply { putParcelable("badge", badge) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_badge_detail, container, false)
        arguments?.getParcelable<BadgeTypeList>("badge")?.let { badge ->
            view.findViewById<ImageView>(R.id.iv_badge_icon)
                    .setImageResource(BadgeUtils.getBadgeIcon(badge.badgeLevel, badge.bageStatus == 1, badge.badgeType))
            view.findViewById<TextView>(R.id.tv_badge_name).setTextOrEmpty(badge.badgeName)
            view.findViewById<TextView>(R.id.tv_badge_slogan).setTextOrEmpty(badge.slogan)
            presenter?.loadBadgeCoupons(badge.badgeLevel)
        }
        return view
    }

    override fun showCouponCount(size: Int, badgeLevel: Int) {
        view?.findViewById<TextView>(R.id.tv_badge_coupon_count)
                ?.setTextOrEmpty(getString(R.string.oc_badge_coupon_count, badgeLevel, size))
    }
}
