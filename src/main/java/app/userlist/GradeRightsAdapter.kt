/*
 * Shows grade rights as icon-and-name rows in a RecyclerView and styles each row from the item's
 * status, its type and a dark-mode flag. Icons come from UserManager's right-icon lookup. Row taps
 * go to an optional listener set through setClickListener. Rows with status 0 are drawn greyed on
 * up to two lines. Other rows use one line and a dark-aware look, except the restricted right
 * type, which stays light unless UserManager reports it unlocked.
 */
package app.userlist

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import app.util.setTextOrEmpty
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.R
import app.util2.AppConstants

class GradeRightsAdapter(
        private val context: Context,
        private val dataList: ArrayList<GradeRightItem>,
        private val darkMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setClickListener is called, and taps before then do nothing.
     */
    private var clickListener: OnItemClickListener? = null

    fun setClickListener(mOnClickListener: OnItemClickListener) {
        this.clickListener = mOnClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(item: GradeRightItem, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_rights, parent, false)
        return GradeRightViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        val rightHolder = holder as GradeRightViewHolder

        // Status 0 always gets the non-dark icon and light grey text whatever darkMode is, and the
        // name may wrap to two lines.
        if (item.status == 0) {
            rightHolder.getName().setTextOrEmpty("${item.name}")
            rightHolder.getName().maxLines = 2
            rightHolder.getIcon().setImageResource(UserManager.getInstance().getRightIconRes(item.type, false))
            rightHolder.getName().setTextColor(ContextCompat.getColor(context, R.color.color_cccccc))

        } else {
            rightHolder.getName().setTextOrEmpty(item.name)
            rightHolder.getName().maxLines = 1
            // The restricted type gets the dark-aware icon and text only when UserManager reports
            // the right unlocked. While it is locked it keeps the light icon and 999999 text even
            // in dark mode.
            if (item.type == AppConstants.restrictedRightType) {
                if (UserManager.getInstance().isRightUnlocked()) {
                    rightHolder.getIcon().setImageResource(UserManager.getInstance().getRightIconRes(item.type, darkMode))
                    rightHolder.getName().setTextColor(ContextCompat.getColor(context, if (darkMode) R.color.color_666666 else R.color.color_999999))
                } else {
                    rightHolder.getIcon().setImageResource(UserManager.getInstance().getRightIconRes(item.type, false))
                    rightHolder.getName().setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                }
            } else {
                rightHolder.getIcon().setImageResource(UserManager.getInstance().getRightIconRes(item.type, darkMode))
                rightHolder.getName().setTextColor(ContextCompat.getColor(context, if (darkMode) R.color.color_666666 else R.color.color_999999))
            }
        }

        // A fresh listener is set on every bind so a recycled row reports its current item. The
        // position passed on is the one captured at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clickListener?.onItemClick(item, position)
            }
        })
    }

    /**
     * Looks up the icon and name views once per inflated row of item_list_rights.
     */
    inner class GradeRightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var icon: ImageView = itemView.findViewById(R.id.civ_rights_icon)
        private var name: TextView = itemView.findViewById(R.id.tv_rights_name)

        fun getIcon(): ImageView {
            return icon
        }

        fun getName(): TextView {
            return name
        }
    }

}
