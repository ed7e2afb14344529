/*
 * Binds one followed board into a list row: its avatar, short title, follower count, and a follow
 * button styled by the board's follow status. The button passes the bound item to
 * FollowPresenter.toggleFollow, which sends the opposite status. A click on the row itself records
 * an analytics event and opens the board's detail screen. Rows are built only through the
 * companion factory, which inflates the layout without attaching it to the parent.
 */
package cn.sylatec.idxyer.user.biz.follow

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import image.ImageLoader
import app.util2.ImageOptions
import analytics.PageEvent
import android.support.v4.content.ContextCompat
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardDetailActivity
import cn.sylatec.idxyer.board.data.model.BoardItemBean

class FollowLabelViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    companion object factory {

        /**
         * Inflates against the parent so layout params resolve, but passes false so the
         * RecyclerView attaches the view itself.
         */
        fun create(viewGroup: ViewGroup): FollowLabelViewHolder {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_user_follow_label, viewGroup, false)
            return FollowLabelViewHolder(view)
        }
    }

    private val titleView = view.findViewById<TextView>(R.id.item_user_follow_label_title_tv)

    private val numView = view.findViewById<TextView>(R.id.item_user_follow_label_num_tv)

    private val followView = view.findViewById<TextView>(R.id.item_user_follow_label_follow_tv)

    private val avatarView = view.findViewById<ImageView>(R.id.item_user_follow_label_avatar_iv)

    fun bind(followedPresenter: FollowPresenter, item: BoardItemBean?) {
        // A null item skips all binding, so the row keeps whatever it showed before.
        item?.let {
            ImageLoader.with(itemView.context).load(it.boardAvatar).apply(ImageOptions.getRoundedOptions(itemView.context, 2, true)).into(avatarView)
            titleView.text = it.shortTitle
            numView.text = itemView.context.getString(R.string.label_follow_count, it.followCount)
            // Each branch sets text, color, icon and background. An unfollowed board shows the
            // follow style with an add icon, and a followed one shows the grey already-followed
            // style with no icon. A recycled row therefore never keeps the other state's drawable.
            if (!it.followStatus) {
                followView.setText(R.string.follow)
                followView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                followView.setBackgroundResource(R.drawable.bg_7c5dc7_15)
            } else {
                followView.setText(R.string.already_followed)
                followView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                followView.setBackgroundResource(R.drawable.bg_f2f2f2_15)
            }

            followView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Inside this anonymous object `it` still refers to the item from the
                    // enclosing let, so the click toggles exactly this board.
                    followedPresenter.toggleFollow(it)
                }
            })

            // The lambda names its parameter _ so that `it` keeps pointing at the bound item. Its
            // id goes into both the event and the detail screen.
            itemView.setOnClickListener { _ ->
                PageEvent.newBuilder("app_e_tagname", "app_p_usercenter_follow")
                        .setUserId("${it.id}")
                        .track()
                BoardDetailActivity.startFromContext(itemView.context, it.id)
            }
        }
    }
}
