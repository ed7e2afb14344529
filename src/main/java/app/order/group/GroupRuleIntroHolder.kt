/*
 * Supplies a static row for the group rule intro: createViewHolder inflates item_group_rule_intro
 * into the parent without attaching it, and the holder binds nothing.
 */
package app.order.group

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.application.R.layout as LayoutIds

class GroupRuleIntroHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
                GroupRuleIntroHolder(LayoutInflater.from(parent?.context).inflate(LayoutIds.item_group_rule_intro, parent, false))
    }
}
