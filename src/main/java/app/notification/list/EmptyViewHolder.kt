package app.notification.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R

/**
 * Placeholder row for an empty list. It has no bind step; its content comes only from the layout.
 */
class EmptyViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    companion object Factory {

        fun create(parent: ViewGroup): EmptyViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_notification_empty, parent, false)
            return EmptyViewHolder(view)
        }
    }
}
