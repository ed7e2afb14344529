/*
 * Shows banner entries in a cycling pager inside a recycler row and reports analytics for them.
 * create inflates the row. bindBanners gives the pager one image per entry, then attaches a click
 * listener and a page listener that both hold the same list, and reports exposure for position 0
 * at once. Page selections route back into reportBannerExpose on the holder. Clicks log an event
 * and open the entry's URL with tracking parameters appended. startAutoScroll and stopAutoScroll
 * only start and pause the pager's playback.
 */
package app.openclass.course

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import app.application.R
import app.util2.UrlJumper
import app.util2.UrlMatcher
import cn.sylatec.core.widget.CycleViewPager
import cn.sylatec.idxyer.openclass.data.model.DataListBean

/**
 * 公开课首页Banner的ViewHolder
 */
class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * attachToRoot is false so the RecyclerView attaches the row itself.
         */
        fun create(viewGroup: ViewGroup): BannerViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_openclass_banner,
                viewGroup, false
            )
            return BannerViewHolder(itemView)
        }
    }

    /**
     * A null list leaves the pager untouched. An empty list still sets empty data and listeners,
     * and the exposure call then returns at its size guard.
     */
    fun bindBanners(banners: List<DataListBean>?) {
        banners?.run {
            // Each image prefers newBannerPic and falls back to bannerPic, so pager item n matches
            // list index n for the listeners.
            val data = this.map { it.newBannerPic ?: it.bannerPic }
            itemView.findViewById<CycleViewPager>(R.id.openclass_banner_cvp).setData(data)
            itemView.findViewById<CycleViewPager>(R.id.openclass_banner_cvp)
                .setItemClickListener(BannerClickListener(this, this@BannerViewHolder))
            itemView.findViewById<CycleViewPager>(R.id.openclass_banner_cvp)
                .setOnPageChangeListener(BannerPageListener(this, this@BannerViewHolder))
            // Position 0 is reported here directly. Later selections arrive through
            // BannerPageListener.
            reportBannerExpose(this, 0)
        }
    }

    fun reportBannerExpose(list: List<DataListBean>, position: Int) {
        // Returns for positions past the end, such as position 0 of an empty list.
        if (position >= list.size) return
        val data = list[position].url
        val type = UrlMatcher.getContentType(data)
        // A positive content type from UrlMatcher lets the event carry the content id and type;
        // otherwise the raw url text is sent. Both branches tag location 3.
        if (type > 0) {
            PageEvent.newBuilder("app_e_openclass_expose", "")
                .setObjId(UrlMatcher.getContentId(data))
                .setExt(mapOf("classType" to type, "location" to 3))
                .send()
        } else {
            PageEvent.newBuilder("app_e_openclass_expose", "")
                .setExt(mapOf("url" to data.toString(), "location" to 3))
                .send()
        }
        // This path event is sent in every case. classid becomes the text "null" when courseInfo
        // or courseId is null, because Kotlin's toString on a null receiver returns "null".
        PageEvent.newBuilder("app_e_openclass_expose_path", "")
            .setExt(
                mapOf(
                    "path" to "首页-banner",
                    "classType" to type,
                    "classid" to list[position].courseInfo?.courseId.toString(),
                    "pos" to position
                )
            )
            .send()
    }

    fun startAutoScroll() {
        itemView.findViewById<CycleViewPager>(R.id.openclass_banner_cvp)?.startAutoPlay()
    }

    fun stopAutoScroll() {
        itemView.findViewById<CycleViewPager>(R.id.openclass_banner_cvp)?.pauseAutoPlay()
    }

}

/**
 * Keeps the list given to bindBanners so click positions index it directly.
 */
class BannerClickListener(private val list: List<DataListBean>, private val holder: BannerViewHolder) :
    CycleViewPager.ItemClickListener {
    /**
     * Logs the click first, then opens the banner URL with location, path and pos appended, e.g. a
     * click at position 2 adds pos=2.
     */
    override fun onItemClick(position: Int) {
        PageEvent.newBuilder("app_e_openclass_banner", "app_p_openclass_home")
            .setObjId(list[position].courseInfo?.courseId.toString())
            .setExt(hashMapOf("classType" to list[position].courseInfo?.courseType.toString(), "url" to (list[position].url ?: "")))
            .send()
        UrlJumper.openSchemeUrl(
            holder.itemView.context,
            "${list[position].url}?location=3&path=首页-banner&pos=$position"
        )
    }
}

/**
 * Forwards each selected page to the holder so all exposure reporting stays in one method.
 */
class BannerPageListener(private val list: List<DataListBean>, private val holder: BannerViewHolder) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        holder.reportBannerExpose(list, position)
    }
}
