/*
 * Shows a block of recommended users inside an academic feed list. Each bind gives the nested
 * RecyclerView a new layout manager and a TalentRecommendAdapter over the bean's talents, and
 * passes down this holder's layoutPosition and inherited listener. The "more" button calls the
 * listener and records an analytics event. Instances are built through create.
 */
package app.academic.follow

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import kotlinx.android.synthetic.main.item_recommend_users.view.*

class RecommendUsersViewHolder(
    itemView: View
) : AcademicItemHolder2(itemView) {

    private val usersList = itemView.item_recommend_users_list_rv
    private val moreButton = itemView.item_recommend_users_more_tv


    override fun bindItem(bean: AcademicItemBean?) {
        itemView.item_recommend_users_list_rv.let {
            val layoutManager = LinearLayoutManager(itemView.context)
            it.layoutManager = layoutManager

            // A null bean or null talents list becomes an empty list, so the nested list shows no
            // rows instead of failing.
            val talentList = bean?.talents ?: arrayListOf()
            // layoutPosition is captured at bind time, and the adapter hands it back on follow
            // taps.
            val adapter = TalentRecommendAdapter(talentList, layoutPosition)
            usersList.adapter = adapter
            // If listener is still null at bind, the new adapter gets no listener, and setting one
            // later does not reach it.
            listener?.let {
                adapter.setListener(it)
            }
        }

        moreButton.setOnClickListener {
            listener?.onCommentClick()
            PageEvent.newBuilder("app_e_rec_user_more", "app_p_tag_channel_nontag")
                .setSource("recommend")
                .track()
        }
    }

    companion object {
        fun create(parent: ViewGroup): RecommendUsersViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recommend_users, parent, false)
            return RecommendUsersViewHolder(view)
        }
    }
}
