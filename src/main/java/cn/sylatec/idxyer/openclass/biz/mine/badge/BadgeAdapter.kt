/*
 * Binds a list of badge items into recycler rows and reports row taps to a listener. Each bind
 * reads its item to pick the icon and fill the name plus a date or level label, chosen by badge
 * type. setItemClickListener must run before any bound row is tapped.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.gone
import app.util.invisible
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util3.BadgeUtils
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList

//徽章Adapter
class BadgeAdapter: RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder>()
{
    private var mBadgeList: ArrayList<BadgeTypeList>
    /**
     * Lateinit with no default: tapping a row before setItemClickListener runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mImplBadgeItemClick: BadgeItemClickListener

    init
    {
        mBadgeList = ArrayList()
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        holder.bind(mBadgeList[position], position)
    }

    override fun getItemCount(): Int {
       return mBadgeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_badge, parent,false)
        return BadgeViewHolder(v)
    }

    /**
     * Keeps the caller's list itself, not a copy, so whatever the caller later changes in it is
     * what the next bind reads.
     */
    fun setBadgeList(badgeList: ArrayList<BadgeTypeList>) {
        mBadgeList = badgeList
    }

    /**
     * Changes the stored item in place. A position outside the list throws
     * IndexOutOfBoundsException, and the row shows the new status only when it is bound again.
     */
    fun updateBadgeStatus(status:Int, position:Int){
        mBadgeList[position].bageStatus = status
    }

    inner class BadgeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        fun bind(badgeItem: BadgeTypeList, position: Int) {
            with(itemView)
            {
                // The icon depends on level, type and whether the status is exactly 1, so every
                // status other than 1 passes false.
                itemView.findViewById<ImageView>(R.id.iv_badge_icon).setImageResource(BadgeUtils.helper.getBadgeIconRes(
                        badgeItem.badgeLevel, (badgeItem.bageStatus == 1),badgeItem.badgeType))
                //将badgeName字段的内容赋值给textview
                itemView.findViewById<TextView>(R.id.tv_badge_name).text = badgeItem.badgeName
                //先隐藏 tv_upgrade_package_tips
                itemView.findViewById<TextView>(R.id.tv_upgrade_package_tips).invisible()
                //先清空 tv_get_badge_time，未获得(状态为 1)的徽章不显示时间或等级
                itemView.findViewById<TextView>(R.id.tv_get_badge_time).apply { text = ""; background = null }
                //若徽章类型为 1
                if(badgeItem.badgeType == 1)
                {
                    //徽章状态为 2 时，将tv_upgrade_package_tips控件显示
                    if(badgeItem.bageStatus == 2)
                    {
                        itemView.findViewById<TextView>(R.id.tv_upgrade_package_tips).visible()
                    }
                    //显示获得徽章的时间
                    if (badgeItem.bageStatus != 1)
                    {
                        // For type 1 with a status other than 1, e.g. status 2, the label shows
                        // createdTime formatted as yyyy.MM.dd.
                        itemView.findViewById<TextView>(R.id.tv_get_badge_time).text = DateUtil.formatDateTimeWithPattern(badgeItem.createdTime, "yyyy.MM.dd")
                        itemView.findViewById<TextView>(R.id.tv_get_badge_time).setTextColorRes(R.color.color_80333333)
                        itemView.findViewById<TextView>(R.id.tv_get_badge_time).background = null

                    }
                }else{
                      //将iv_badge_icon的外边距设为0
                       var params = itemView.findViewById<ImageView>(R.id.iv_badge_icon).layoutParams as ConstraintLayout.LayoutParams
                       // Only this branch zeroes the icon's four margins, and the params are
                       // written back so the change applies.
                       params.setMargins(0,0,0,0)
                       itemView.findViewById<ImageView>(R.id.iv_badge_icon).layoutParams = params
                       // Here the tip is gone and takes no space, while the type 1 branch only
                       // makes it invisible.
                       itemView.findViewById<TextView>(R.id.tv_upgrade_package_tips).gone()
                      if(badgeItem.bageStatus != 1)
                      {
                          // For another type, e.g. level 3 with status 2, the label shows the text
                          // "3" on the gradient background.
                          itemView.findViewById<TextView>(R.id.tv_get_badge_time).setTextOrEmpty("" + "${badgeItem.badgeLevel}" + "")
                        itemView.findViewById<TextView>(R.id.tv_get_badge_time).setTextColorRes(R.color.color_6d5010)
                        itemView.findViewById<TextView>(R.id.tv_get_badge_time).setBackgroundRes(R.drawable.bg_gradient_edc05e_f7e297_corners_8)
                        var res = itemView.context
                          // Sized from the dp_45 and dp_16 dimension resources, read as pixel
                          // offsets through the row's context.
                          itemView.findViewById<TextView>(R.id.tv_get_badge_time).width = res.resources.getDimensionPixelOffset(R.dimen.dp_45)
                          itemView.findViewById<TextView>(R.id.tv_get_badge_time).height = res.resources.getDimensionPixelOffset(R.dimen.dp_16)
                        }

                }

                // The position is captured at bind time, so the listener gets the index from that
                // bind along with the badge type.
                setOnClickListener()
                {
                    PageEvent.newBuilder("app_e_click_badge", "app_p_openclass_usercenter").send()
                    mImplBadgeItemClick.onItemClick(position,badgeItem.badgeType)
                }
            }
        }
    }

    fun setItemClickListener(implOnBadgeItemClick: BadgeItemClickListener) {
        mImplBadgeItemClick = implOnBadgeItemClick
    }

    interface BadgeItemClickListener
    {
        fun onItemClick(position:Int,badgeType:Int)
    }
}
