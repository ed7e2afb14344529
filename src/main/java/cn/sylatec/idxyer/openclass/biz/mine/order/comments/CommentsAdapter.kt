/*
 * Binds a list of UserCommentsBean entries into item_user_course_comments rows for a RecyclerView.
 * The caller assigns userComments, and getItemCount and onBindViewHolder read it directly, so the
 * caller must also notify the adapter after replacing it. Each row shows the formatted creation
 * time and the content. The first row also carries the signed-in user's avatar and name from
 * UserManager, while later rows hide the avatar and blank the name.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.comments

import account.UserManager
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R
import app.util.invisible
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util3.FormatUtils
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.data.model.UserCommentsBean

class CommentsAdapter : RecyclerView.Adapter<CommentsAdapter.CommentViewHolder>(){

    /**
     * The caller replaces this list as a whole; the adapter never modifies it, and bind compares
     * positions against its current size.
     */
    var userComments: ArrayList<UserCommentsBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_course_comments,parent,false)

        return CommentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return userComments.size
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val comments = userComments[position]
        holder.bind(comments,position)
    }


    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(comments: UserCommentsBean, position: Int) {
            // Only the first row shows the avatar and a name, using the nickname or, when
            // getNickName returns null, the user name.
            if (position == 0){
                visible(itemView.findViewById(R.id.civ_user_avatar))
                (itemView.findViewById(R.id.civ_user_avatar) as CircleImageView).loadCircle(UserManager.getInstance().getAvatar())
                itemView.findViewById<TextView>(R.id.tv_user_name).text = UserManager.getInstance().getNickName() ?: UserManager.getInstance().getUserName()
                itemView.findViewById<TextView>(R.id.tv_user_name).setTextColor(ContextCompat.getColor(itemView.context,R.color.color_666666))
            }else{
                // Later rows hide the avatar, clear the name and use the other text colour.
                invisible(itemView.findViewById(R.id.civ_user_avatar))
                itemView.findViewById<TextView>(R.id.tv_user_name).setTextColor(ContextCompat.getColor(itemView.context,R.color.color_fc993d))
                itemView.findViewById<TextView>(R.id.tv_user_name).setTextOrEmpty("")
            }
            itemView.findViewById<TextView>(R.id.tv_creat_time).text = FormatUtils.helper.format(comments.createdTime)
            itemView.findViewById<TextView>(R.id.tv_comments_content).text = comments.content

            // Only the last row gets 40dp of bottom padding; in a list of three items, that is
            // position 2.
            if (position == userComments.size  - 1){
                (itemView.findViewById<ConstraintLayout>(R.id.csl_comments_item)).setPadding(0,0,0,DensityUtils.dpToPx(itemView.context,40f)) //底部padding 40dp
            }
        }
    }
}
