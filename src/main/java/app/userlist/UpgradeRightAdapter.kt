/*
 * Lists upgrade rights as icon-and-name rows, using the grade-rights row layout but a single style
 * for every row: a one-line name, the dark-variant icon from UserManager and 666666 text. Taps go
 * to the public clickListener property when it is set.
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
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.UpgradeRightItem

class UpgradeRightAdapter(
        private val context: Context,
        private val upgradeRights: ArrayList<UpgradeRightItem>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and nullable, so callers assign it directly, and taps made before assignment are
     * ignored.
     */
    var clickListener: OnUpgradeRightClickListener? = null

    interface OnUpgradeRightClickListener {
        fun onItemClick(item: UpgradeRightItem, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_rights, parent, false)
        return UpgradeRightViewHolder(view)
    }

    override fun getItemCount(): Int = upgradeRights.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = upgradeRights[position]

        val rightHolder = holder as UpgradeRightViewHolder
        rightHolder.getName().setTextOrEmpty(item.name)
        rightHolder.getName().maxLines = 1
        // The dark-variant flag is always true here, regardless of any dark-mode setting.
        rightHolder.getIcon().setImageResource(UserManager.getInstance().getRightIconRes(item.type, true))
        rightHolder.getName().setTextColor(ContextCompat.getColor(context, R.color.color_666666))

        // Set again on each bind so recycled rows report their current item along with the
        // position captured at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clickListener?.onItemClick(item, position)
            }
        })

    }

    /**
     * Caches the icon and name views from item_list_rights once per inflated row.
     */
    inner class UpgradeRightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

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
