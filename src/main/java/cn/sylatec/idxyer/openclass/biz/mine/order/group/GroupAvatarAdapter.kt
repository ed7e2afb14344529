/*
 * Shows a group order's member avatars, one item per entry in GroupPresenter.mAvatarList,
 * including the empty entries added to fill the group. The constructor's viewType picks the mode,
 * not the value RecyclerView passes to onCreateViewHolder: mode 1 shows each username, and mode 2
 * hides names and shows a heading on the first item. The presenter owns the list, so the adapter
 * must be notified after the presenter refills it.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail
import app.util.invisible
import app.util.visible
import image.ImageLoader
import kotlinx.android.synthetic.main.item_join_grouper.view.*
import resources.R

class GroupAvatarAdapter(val mPresenter: GroupPresenter,
                         val viewType: Int) : RecyclerView.Adapter<GroupAvatarAdapter.AvatarViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        // 展示拼团成员
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_join_grouper, parent, false)
        return AvatarViewHolder(view)
    }

    override fun getItemCount(): Int {
        // This count includes the padding entries, so it reaches the group's nums whenever fewer
        // members have joined.
        return mPresenter.mAvatarList.size
    }

    override fun onBindViewHolder(viewHolder: AvatarViewHolder, position: Int) {
        val grouper = mPresenter.mAvatarList[position]
        viewHolder.bindGrouper(grouper, position)
    }

    inner class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindGrouper(grouper: OrderGroupDetail.Grouper,
                        position: Int) {
            // When the group status is 2, an entry with no avatar, such as a padding entry, gets
            // the logo drawable. Every other entry loads its avatar URL with no_user as the
            // placeholder.
            if (mPresenter.groupDetail?.status == 2
                    && grouper.avatar.isNullOrEmpty()) {
                // 默认头像为丁香园icon
                ImageLoader.with(itemView.context)
                        .load(R.drawable.dxy_logo_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_grouper_avatar))
            } else {
                ImageLoader.with(itemView.context)
                        .load(grouper.avatar)
                        .placeholder(R.drawable.no_user)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_grouper_avatar))
            }


            when (viewType) {
                1 -> {
                    itemView.tv_grouper_name.text = grouper.username
                }
                2 -> {
                    // Only the first item shows the heading. A viewType other than 1 or 2 leaves
                    // the name and heading unchanged.
                    if (position == 0) {
                        itemView.tv_group_head_title.visible()
                    }
                    itemView.tv_grouper_name.invisible()
                }
            }
        }
    }
}
