/*
 * Shows the "my learning" option grid. A fixed list of OptionMenu rows is built once in the
 * constructor. Each row is bound to an icon, a title and an optional red bubble, and a click sends
 * a page event where one is set and opens the matching screen. The download row's bubble comes
 * from a stored preference flag, and the Q&A row's bubble comes from unreadCount, which the host
 * sets through setSelectedUnreadCount. Both bubbles are cleared when their row is clicked, so rows
 * must be bound again for outside changes to show.
 */
package cn.sylatec.idxyer.openclass.biz.mine

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.UrlJumper
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity
import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivity
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseActivity
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivity
import cn.sylatec.idxyer.openclass.biz.mine.notes.MineNotesListActivity
import cn.sylatec.idxyer.openclass.data.model.OptionMenu
import config.UrlConfig
import router.Router

/***
 * 我的学习 选项列表列表
 */
class MineMenuAdapter : RecyclerView.Adapter<MineMenuAdapter.ViewHolder>() {

    /**
     * Menu type codes stored in OptionMenu.menuType; bind and the click handler both switch on
     * them, so a new entry needs a code here, a row in init and a branch in each switch. There is
     * no code 7.
     */
    companion object {
        /**
         * 优惠券
         */
        private const val MT_WAP_COUPON = 1
        /**
         * 学习币
         */
        private const val MT_MY_CLASS_MONEY = 2
        /**
         * 我的订单
         */
        private const val MT_MY_ORDERS = 3
        /**
         * 我的课程
         */
        private const val MT_MY_CLASS = 4
        /**
         * 我的下载
         */
        private const val MT_MY_DOWNLOAD = 5
        /**
         * 我的收藏
         */
        private const val MT_WAP_COLLECTION = 6
        /**
         * 学习记录
         */
        private const val MT_MY_HISTORY = 8
        /**
         * 笔记本
         */
        private const val MT_MY_NOTEBOOK = 9
        /**
         * 问答
         */
        private const val MT_MY_ANSWER = 10
    }

    /**
     * 优惠券红点（废弃）
     */
    private var couponRedCount = 0
    /**
     * 订单红点（废弃）
     */
    private var orderRedCount = 0

    /**
     * Backing list for the adapter; it is filled once in init, so getItemCount stays at eight
     * rows.
     */
    private val menuList = arrayListOf<OptionMenu>()

    init {
        // Rows appear in the order they are added. The icon is the string form of a drawable
        // resource id and is turned back into an Int in bind, so it must stay a numeric string.
        // The download and notes rows have an empty link because their clicks open native screens.
        menuList.add(OptionMenu("https://school.example/clazz/personal/coupon", R.drawable.my_coupon.toString(), "优惠券", MT_WAP_COUPON))
        menuList.add(OptionMenu("https://school.example/clazz/personal/classMoney", R.drawable.my_classmoney.toString(), "学习币", MT_MY_CLASS_MONEY))
        menuList.add(OptionMenu("https://school.example/clazz/personal/orderDetail", R.drawable.my_orders.toString(), "订单", MT_MY_ORDERS))
        menuList.add(OptionMenu("", R.drawable.my_download.toString(), "我的下载", MT_MY_DOWNLOAD))
        menuList.add(OptionMenu("https://school.example/clazz/personal/collectDetail", R.drawable.my_collection.toString(), "收藏夹", MT_WAP_COLLECTION))
        menuList.add(OptionMenu("https://school.example/clazz/personal/history", R.drawable.my_history.toString(), "学习记录", MT_MY_HISTORY))
        menuList.add(OptionMenu("", R.drawable.my_notebook.toString(), "笔记", MT_MY_NOTEBOOK))
        menuList.add(OptionMenu("https://school.example/clazz/ask/list", R.drawable.my_answer.toString(), "答疑", MT_MY_ANSWER))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menu = menuList[position]
        holder.bind(menu)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_open_class_menu, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(menu: OptionMenu) {
            // toInt throws NumberFormatException if menuIcon is not a whole-number string, such as
            // a drawable name instead of its id.
            itemView.findViewById<ImageView>(R.id.iv_menu_icon).setImageResource(menu.menuIcon.toInt())
            itemView.findViewById<TextView>(R.id.tv_menu_name).setTextOrEmpty(menu.menuName)
            // Every branch sets the bubble to visible or gone explicitly, because a recycled item
            // view keeps the bubble state of the row it showed before.
            when (menu.menuType) {
                MT_MY_DOWNLOAD -> {
                    // The flag defaults to false, so with no stored value the download bubble
                    // stays hidden; clearDownloadedTips writes it back to false after a click.
                    val isVisible = PreferencesHelper.getInstance().getBoolean("NewCourseDownloadedTips", false)
                    if (isVisible) {
                        itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).visible()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).gone()
                    }
                }

                MT_MY_ANSWER -> {
                    // Zero or a negative count hides the bubble; for example,
                    // setSelectedUnreadCount(3) followed by a rebind shows it.
                    if (unreadCount > 0) {
                        itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).visible()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).gone()
                    }
                }
                else -> itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).gone()
            }

            // A new listener is set on each bind and captures this row's menu, so a recycled view
            // acts for the row it now shows.
            itemView.setOnClickListener {
                when (menu.menuType) {
                    MT_WAP_COUPON -> {
                        PageEvent.newBuilder("app_e_click_openclass_coupon", "app_p_openclass_usercenter").send()
                        couponRedCount = 0
                        orderRedCount = 0
                        Router.getInstance().build(itemView.context, "nativejump/userCoupon").navigate()
                    }
                    MT_MY_CLASS_MONEY -> {
                        LearningCurrencyActivity.start(itemView.context)
                    }
                    MT_MY_ORDERS -> {
                        PageEvent.newBuilder("app_e_click_my_order", "app_p_openclass_usercenter").send()
                        Router.getInstance().build(itemView.context, "nativejump/videoOrder").navigate()
                    }
                    MT_MY_CLASS -> {
                        PageEvent.newBuilder("app_e_click_my_class", "app_p_openclass_usercenter").send()
                        MineCourseActivity.start(itemView.context)
                    }
                    MT_MY_DOWNLOAD -> {
                        PageEvent.newBuilder("app_e_click_video", "app_p_openclass_usercenter").send()
                        // The stored flag is cleared before the bubble is hidden, so the next bind
                        // of this row keeps the bubble hidden.
                        clearDownloadedTips()
                        itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).gone()
                        Router.getInstance().build(itemView.context, "nativejump/videoCache").navigate()
                    }
                    MT_WAP_COLLECTION -> {
                        PageEvent.newBuilder("app_e_click_my_fav", "app_p_openclass_usercenter").send()
                        FavoriteCourseActivity.start(itemView.context)
                    }
                    MT_MY_HISTORY -> {
                        PageEvent.newBuilder("app_e_click_history", "app_p_openclass_usercenter").send()
                        HistoryStudyRecordActivity.start(itemView.context)
                    }
                    MT_MY_NOTEBOOK -> {
                        PageEvent.newBuilder("app_e_openclass_notes", "app_p_openclass_usercenter").send()
                        MineNotesListActivity.start(itemView.context)
                    }
                    MT_MY_ANSWER -> {
                        // Opens the answer page through the web route with sharing off; the count
                        // is reset after navigate, and the bubble is hidden directly on this view
                        // without a rebind.
                        Router.getInstance().build(itemView.context, "nativejump/web")
                                .withString("url", UrlConfig.getAnswerUrl())
                                .withBoolean("showShare", false)
                                .navigate()
                        unreadCount = 0
                        itemView.findViewById<TextView>(R.id.tv_red_bubble_tips).gone()
                    }
                    else -> {
                        // Fallback for types without their own branch: a non-empty link is opened
                        // as a scheme URL, and a null or empty link makes the click do nothing.
                        if (!menu.linkUrl.isNullOrEmpty()) {
                            UrlJumper.openSchemeUrl(itemView.context, menu.linkUrl)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    /**
     * Q&A unread count read by bind; it starts at 0, so the bubble stays hidden until the host
     * sets a positive value.
     */
    private var unreadCount = 0

    /**设置答疑未读数*/
    fun setSelectedUnreadCount(count: Int) {
        // Only stores the value and redraws nothing, so the caller must notify the adapter before
        // the answer row reflects it.
        unreadCount = count
    }

    /**消除下载过的课程提示*/
    private fun clearDownloadedTips() {
        // Writes only when the flag is true, so a click with no pending tip leaves preferences
        // untouched.
        val isVisible = PreferencesHelper.getInstance().getBoolean("NewCourseDownloadedTips", false)
        if (isVisible) {
            PreferencesHelper.getInstance().putBoolean("NewCourseDownloadedTips", false)
        }
    }

}
