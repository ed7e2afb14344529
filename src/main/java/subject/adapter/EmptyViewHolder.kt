/*
 * Holds the empty-data row. create inflates its layout without attaching it, and newInstance
 * simply delegates to create. Both are @JvmStatic so Java callers can call them on the class
 * itself.
 */
package subject.adapter

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R

/**
 * 空数据提示
 */
class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  companion object {
    @JvmStatic
    fun create(viewGroup: ViewGroup): EmptyViewHolder {
      val inflater = LayoutInflater.from(viewGroup.context)
      val view = inflater.inflate(R.layout.item_empty_user_subject, viewGroup, false)
      return EmptyViewHolder(view)
    }

    @JvmStatic
    fun newInstance(viewGroup: ViewGroup): EmptyViewHolder = create(viewGroup)
  }

  /**
   * The size is given in sp, so the tip text follows the user's font-scale setting.
   */
  fun bindEmpty() {
    itemView.findViewById<TextView>(ViewIds.tv_data_empty_tips).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
    itemView.findViewById<TextView>(ViewIds.tv_data_empty_tips).text = ""
  }

}
