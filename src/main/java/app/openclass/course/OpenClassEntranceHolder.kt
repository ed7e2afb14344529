/*
 * Fills one open-class entrance row with up to five category tiles. bind reads the item list and
 * live subscription info from MainPresenter. For each known type it sets the tile's icon, label
 * and click handler. The member and live tiles are set up on every bind, whatever the list holds.
 * Each icon prefers a remote URL from AppIconConfig, loaded with loadGif, and falls back to a
 * bundled drawable when that URL is null or blank. Exposure events are sent inside bind itself, so
 * every rebind of the holder sends them again.
 */
package app.openclass.course

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent as AppEvent
import config.AppIconConfig
import account.UserManager
import router.Router
import app.util.gone
import app.util.loadGif
import app.util.visible
import app.util2.UrlJumper
import cn.sylatec.core.model.ActivityIconType
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import cn.sylatec.idxyer.openclass.main.MainPresenter
import config.UrlConfig
import kotlinx.android.synthetic.main.item_openclass_entrance.view.*
import openclass.R

class OpenClassEntranceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Replaced with the presenter's list on each bind and read only inside bind.
     */
    private var items = ArrayList<OpenClassItemsBean>()
    companion object {
        // Inflates the entrance layout without attaching it, so the RecyclerView can add the view
        // itself.
        fun create(parent: ViewGroup): OpenClassEntranceHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_openclass_entrance, parent, false)
            return OpenClassEntranceHolder(view)
        }
    }

    /**
     * Items whose type is not 3, 4 or 5 are skipped. If two items share a type, the later one sets
     * the tile's text and click handler, while an exposure event is sent for both.
     */
    fun bind(ocMainPresenter: MainPresenter) {
        items = ocMainPresenter.openClassItems
        for (i in 0 until items.size) {
            val item = items[i]
            // Each type maps to one fixed tile: 3 to the medicine slot with ICON1, 4 to the sci
            // slot with ICON2 and 5 to the exam slot with ICON3. For example, an item of type 4
            // named X sets item_openclass_menu_sci to X, and tapping it opens the course list with
            // title X, type 4 and the sci path label.
            when (item.type) {
                3 -> {
                    val url = AppIconConfig.getInstance().getIconUrl(ActivityIconType.ICON1)
                    if (!url.isNullOrBlank()) {
                        itemView.iv_openclass_menu_medicine.loadGif(url)
                    } else {
                        itemView.iv_openclass_menu_medicine.setImageResource(R.drawable.class_medicine)
                    }
                    itemView.item_openclass_menu_medicine.text = item.name
                    // The lambda captures this item, so the route carries the name and type seen
                    // at bind time.
                    itemView.cl_medicine.setOnClickListener {
                        AppEvent.newBuilder("app_e_openclass_category_icon", "app_p_openclass_home").setObjName(item.name).send()
                        // The path label passed to the course list is the same one sent in the
                        // exposure event just below.
                        Router.getInstance().build(itemView.context, "nativejump/courseList").withParam("title", item.name).withParam("type", item.type).withParam("path", "首页-临床学院icon").navigate()
                    }
                    AppEvent.newBuilder("app_e_openclass_expose_path", "").setExt(mapOf("path" to "首页-临床学院icon")).send()
                }
                4 -> {
                    val url = AppIconConfig.getInstance().getIconUrl(ActivityIconType.ICON2)
                    if (!url.isNullOrBlank()) {
                        itemView.iv_openclass_menu_sci.loadGif(url)
                    } else {
                        itemView.iv_openclass_menu_sci.setImageResource(R.drawable.class_paper)
                    }
                    itemView.item_openclass_menu_sci.text = item.name
                    itemView.cl_sci.setOnClickListener {
                        AppEvent.newBuilder("app_e_openclass_category_icon", "app_p_openclass_home").setObjName(item.name).send()
                        Router.getInstance().build(itemView.context, "nativejump/courseList").withParam("title", item.name).withParam("type", item.type).withParam("path", "首页-科研学院icon").navigate()
                    }
                    AppEvent.newBuilder("app_e_openclass_expose_path", "").setExt(mapOf("path" to "首页-科研学院icon")).send()
                }
                5 -> {
                    val url = AppIconConfig.getInstance().getIconUrl(ActivityIconType.ICON3)
                    if (!url.isNullOrBlank()) {
                        itemView.iv_openclass_menu_exam.loadGif(url)
                    } else {
                        itemView.iv_openclass_menu_exam.setImageResource(R.drawable.class_exam)
                    }
                    itemView.item_openclass_menu_exam.text = item.name
                    itemView.cl_exam.setOnClickListener {
                        AppEvent.newBuilder("app_e_openclass_category_icon", "app_p_openclass_home").setObjName(item.name).send()
                        Router.getInstance().build(itemView.context, "nativejump/courseList").withParam("title", item.name).withParam("type", item.type).withParam("path", "首页-医考学院icon").navigate()
                    }
                    AppEvent.newBuilder("app_e_openclass_expose_path", "").setExt(mapOf("path" to "首页-医考学院icon")).send()
                }
            }
        }
        //会员
        val url4 = AppIconConfig.getInstance().getIconUrl(ActivityIconType.ICON4)
        if (!url4.isNullOrBlank()) {
            itemView.iv_openclass_menu_member.loadGif(url4)
        } else {
            itemView.iv_openclass_menu_member.setImageResource(R.drawable.class_member)
        }

        // Login state is checked when the tile is tapped, not at bind time, so signing in later
        // changes the target URL without a rebind.
        itemView.cl_member.setOnClickListener {
            // This tile has no backing item, so the logged object name comes from a string
            // resource.
            AppEvent.newBuilder("app_e_openclass_category_icon", "app_p_openclass_home").setObjName(itemView.context.resources.getString(R.string.main_menu_member_zone)).send()
            if (UserManager.getInstance().isLoggedIn()) {
                UrlJumper.openSchemeUrl(itemView.context, UrlConfig.memberAdvertiseUrl(1))
            } else {
                UrlJumper.openSchemeUrl(itemView.context, UrlConfig.advertiseUrl(1))
            }
        }

        //直播
        val url5 = AppIconConfig.getInstance().getIconUrl(ActivityIconType.ICON5)
        if (!url5.isNullOrBlank()) {
            itemView.iv_openclass_menu_live.loadGif(url5)
        } else {
            itemView.iv_openclass_menu_live.setImageResource(R.drawable.class_live)
        }
        // The subscribe tag is hidden when there is no subscribe info or the tag view is missing
        ocMainPresenter.liveSubscribeInfo?.let {
            if (it.subscribeStatus) {
                itemView.iv_menu_live_subscribe_tag?.gone()
            } else {
                itemView.iv_menu_live_subscribe_tag?.visible()
            }
        } ?: itemView.iv_menu_live_subscribe_tag?.gone()
        // The live tile always opens the collection URL. Its subscribe tag only reflects
        // liveSubscribeInfo as it was at bind time.
        itemView.cl_live.setOnClickListener {
            AppEvent.newBuilder("app_e_openclass_category_icon", "app_p_openclass_home").setObjName(itemView.context.resources.getString(R.string.main_menu_live)).send()
            UrlJumper.openSchemeUrl(itemView.context, UrlConfig.collectionUrl())
        }
        // Sent once per bind, unconditionally, after all tiles are set.
        AppEvent.newBuilder("app_e_openclass_expose_path", "").setExt(mapOf("path" to "首页-科研会员icon")).send()
    }
}
