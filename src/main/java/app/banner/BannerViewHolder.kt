/*
 * Shows the presenter's banners in a cycling pager inside a list row and records analytics for
 * them. create inflates the row layout. bind fills the pager with the banner images, makes each
 * click send an event and open that banner's link, and sends one exposure event per banner.
 */
package app.banner

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import analytics.PageEvent

import app.application.R
import app.util2.UrlJumper

import cn.sylatec.core.widget.CycleViewPager
import cn.sylatec.idxyer.openclass.biz.list.CourseListPresenter

import kotlinx.android.synthetic.main.item_openclass_banner.view.*

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(viewGroup: ViewGroup): BannerViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_openclass_banner, viewGroup, false)
            return BannerViewHolder(view)
        }
    }

    fun bind(mPresenter: CourseListPresenter, position: Int) {
        // With no banners, bind changes nothing, and the row keeps whatever it showed before.
        mPresenter.banners?.let { banners ->
            val list = banners.map { it.bannerPic }
            itemView.openclass_banner_cvp.setData(list)
            itemView.openclass_banner_cvp.setItemClickListener(object : CycleViewPager.ItemClickListener {
                // i indexes the pager items, which are built in the same order as banners, so
                // banners[i] is the banner that was clicked.
                override fun onItemClick(i: Int) {
                    PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_category")
                            .setObjectId(banners[i].courseId.toString())
                            .setObjectName(mPresenter.courseTitle)
                            .setExtras(mapOf("classType" to banners[i].courseType, "pos" to i))
                            .send()
                    UrlJumper.openUrl(itemView.context, banners[i].linkUrl)
                }
            })
            // Exposure events are sent on every bind, so rebinding the same row sends them again.
            // The row position is reported as the location.
            for (operateShow in banners) {
                PageEvent.newBuilder("app_e_openclass_expose", "")
                        .setObjectId(operateShow.courseId.toString())
                        .setExtras(mapOf("classType" to operateShow.courseType, "location" to position))
                        .send()
            }
        }
    }
}
