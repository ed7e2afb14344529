/*
 * Shows the board-choosing step of publishing: a row of forum group tabs plus a list of the boards
 * in the chosen group. The presenter comes from the hosting PublishActivity in onActivityCreated,
 * which also builds the adapter on that presenter and asks it to load forums. renderForumGroups
 * and showSelectedBoard are the public entry points that update the screen. Switching groups
 * refills the presenter's forumDetails and notifies the adapter, while mSelectedGroupView tracks
 * the highlighted tab.
 */
package cn.sylatec.idxyer.post.biz.publish

import analytics.CountlyEvents
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.gone
import app.util.visible
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.ForumGroup

class PublishForumFragment : BaseFragment() {

    /**
     * Set only in onActivityCreated, so any method that reads it must run after that point.
     */
    private lateinit var mPresenter: PublishPresenter
    private lateinit var mAdapter: PublishForumAdapter
    private lateinit var mInflater: LayoutInflater

    /**
     * The tab drawn in the highlight colour; showSelectedBoard reads its text as the category
     * name.
     */
    private lateinit var mSelectedGroupView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_publish_forum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the layout manager is set here; the adapter needs the presenter and is attached
        // later.
        requireView().findViewById<RecyclerView>(ViewIds.post_publish_forum_list).let {
            it.layoutManager = LinearLayoutManager(view.context)
        }

        requireView().findViewById<TextView>(ViewIds.post_publish_selected_forum).let {
            // Placeholder text until showSelectedBoard puts in the chosen board's title.
            it.text = getString(R.string.selected_forum, "暂无（只能选择一个）")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws ClassCastException if the host is not a PublishActivity.
        val activity = activity as PublishActivity
        mPresenter = activity.presenter
        mAdapter = PublishForumAdapter(mPresenter)
        requireView().findViewById<RecyclerView>(ViewIds.post_publish_forum_list).let {
            it.adapter = mAdapter
        }
        mInflater = LayoutInflater.from(activity)
        mPresenter.loadForums()
    }

    /**
     * 渲染论坛分组列表
     */
    fun renderForumGroups(forums: List<ForumGroup>) {
        // Earlier tabs are removed, so a repeat load, for example from setNeedRefresh, rebuilds
        // the row rather than appending to it.
        requireView().findViewById<LinearLayout>(ViewIds.post_publish_forums).removeAllViews()
        // Only index 0 is created highlighted; with three groups, tabs 1 and 2 keep the colour
        // from their layout.
        forums.forEachIndexed { index, forumGroup ->
            requireView().findViewById<LinearLayout>(ViewIds.post_publish_forums)
                    .addView(createGroupView(forumGroup, index == 0))
        }
        // 默认选择第一个展示
        if (forums.isNotEmpty()) {
            // If the first group's boards are null, the list and the empty view stay as they were;
            // an empty list shows the empty text instead.
            forums[0].boards?.let {
                // Refilled in place, then the adapter built on this presenter is notified.
                mPresenter.forumDetails.clear()
                mPresenter.forumDetails.addAll(it)
                mAdapter.notifyDataSetChanged()
                if (it.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(ViewIds.post_publish_forum_list).visible()
                    requireView().findViewById<TextView>(ViewIds.tv_board_list_empty).gone()
                } else {
                    requireView().findViewById<RecyclerView>(ViewIds.post_publish_forum_list).gone()
                    requireView().findViewById<TextView>(ViewIds.tv_board_list_empty).visible()
                }
            }
        }
    }

    private fun createGroupView(group: ForumGroup, selected: Boolean): TextView {
        // Inflating against the tab container gives the right layout params, while attachToRoot
        // false leaves adding the view to renderForumGroups.
        val groupView = mInflater
                .inflate(R.layout.post_publish_forum_group,
                        requireView().findViewById(ViewIds.post_publish_forums), false) as TextView
        groupView.findViewById<TextView>(ViewIds.post_publish_forum_group_title).let {
            it.text = group.groupTitle
        }
        if (selected) {
            // The colour is applied only while attached to an activity, but mSelectedGroupView is
            // recorded either way.
            activity?.let { context ->
                groupView.findViewById<TextView>(ViewIds.post_publish_forum_group_title).let {
                    it.setTextColor(ContextCompat.getColor(context, R.color.color_7c5dc7))
                }
            }
            mSelectedGroupView = groupView
        }
        // Clicking a group whose boards are null does nothing, not even moving the highlight.
        groupView.setOnClickListener { clickedView ->
            group.boards?.let {
                mPresenter.forumDetails.clear()
                mPresenter.forumDetails.addAll(it)
                mAdapter.notifyDataSetChanged()
                if (it.isNotEmpty()){
                    requireView().findViewById<RecyclerView>(ViewIds.post_publish_forum_list).visible()
                    requireView().findViewById<TextView>(ViewIds.tv_board_list_empty).gone()
                }else{
                    requireView().findViewById<RecyclerView>(ViewIds.post_publish_forum_list).gone()
                    requireView().findViewById<TextView>(ViewIds.tv_board_list_empty).visible()
                }
                // The previous tab is greyed before the clicked one is coloured; clicking the
                // current tab greys it and then colours it again, so it ends highlighted.
                activity?.let {
                    mSelectedGroupView.setTextColor(ContextCompat.getColor(it, R.color.color_999999))
                }
                activity?.let { context ->
                    groupView.findViewById<TextView>(ViewIds.post_publish_forum_group_title).let {
                        it.setTextColor(ContextCompat.getColor(context, R.color.color_7c5dc7))
                    }
                }
                mSelectedGroupView = clickedView as TextView
            }
        }
        return groupView
    }

    /**
     * 显示已选中的论坛
     */
    fun showSelectedBoard(boardTitle: String) {
        mAdapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(ViewIds.post_publish_selected_forum).text = getString(R.string.selected_forum, boardTitle)

        // Only pageIndex 10 and 11 send the event, with rm "feed" and "topic" respectively; any
        // other value sends nothing.
        if (mPresenter.pageIndex == 10) {
            CountlyEvents.appPageEventBuilder("app_e_feed_write_board", PublishActivity.getPageName())
                    .setRm("feed")
                    .setExt(mapOf(Pair("cate", mSelectedGroupView.text), Pair("board", boardTitle)))
                    .send()
        } else if (mPresenter.pageIndex == 11) {
            CountlyEvents.appPageEventBuilder("app_e_feed_write_board", PublishActivity.getPageName())
                    .setRm("topic")
                    .setExt(mapOf(Pair("cate", mSelectedGroupView.text), Pair("board", boardTitle)))
                    .send()
        }
    }

    /**
     * A board list found again in the fragment manager loads the forums anew once it has a view.
     */
    fun setNeedRefresh(needRefresh: Boolean) {
        // With no view the request is dropped, not queued for later.
        if (needRefresh && view != null) {
            mPresenter.loadForums()
        }
    }

    /**
     * Returns false in every case, without looking at any state.
     */
    fun isForumSelectable(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
