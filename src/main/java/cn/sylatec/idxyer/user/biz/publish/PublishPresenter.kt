/*
 * Adapter that shows either the topic list or the reply list from a PublishModel, chosen by the
 * type field rather than per item. getItemViewType returns the same value for every position, so
 * all rows use one holder kind. getItemCount reads topicList for type 1 and replyList for anything
 * else. setType does not notify the adapter, so the caller has to refresh the list itself.
 */
package cn.sylatec.idxyer.user.biz.publish

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import app.academic.follow.DefaultItemHolder

class PublishPresenter(private val mUserPublishPresenter: PublishModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Handed to each reply holder on every bind, so a change takes effect on the next bind.
     */
    var listener: PublishListView? = null

    // 1: posts, 2: replies, anything else: default item
    private var type: Int = 2

    fun setType(type: Int){
        this.type = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_new_discuss, parent, false)
                holder = NewDiscussViewHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_follow_user_reply, parent, false)
                holder = ReplyViewHolder(itemView)
            }
            else -> {
                // Used for any type other than 1 or 2; onBindViewHolder never binds these rows.
                holder = DefaultItemHolder.create(parent)
            }
        }
        return holder
    }

    /**
     * The casts hold only because getItemViewType maps type to the same view types that
     * onCreateViewHolder used.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == 1)
            (holder as NewDiscussViewHolder).bind(mUserPublishPresenter.getTopic(position))
        else if(getItemViewType(position) == 2){
            val replyHolder = holder as ReplyViewHolder;
            replyHolder.setListener(listener);
            replyHolder.bind(mUserPublishPresenter.getReply(position));
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(type){
            1 -> 1
            2 -> 2
            else -> 3
        }
    }

    override fun getItemCount(): Int {
        // For a type of 3 or more, the count still comes from replyList while every row is a
        // DefaultItemHolder.
        return if (type == 1) mUserPublishPresenter.topicList.size else mUserPublishPresenter.replyList.size
    }
}
