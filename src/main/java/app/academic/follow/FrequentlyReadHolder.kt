/*
 * Shows a horizontal strip of frequently read entries inside one outer row. bindFrequentlyReadList
 * stores the list in the outer holder, and the inner adapter reads that field directly to choose
 * and bind one of four cell kinds. Each click sends a page event or calls the
 * AcademicUpdateListener, or both, and then calls refresh. Board, subject and user clicks also
 * clear the entry's isViewUpdate flag first, so refresh redraws that cell without its update
 * marker. The private helpers at the bottom hold the indent, avatar, marker and title logic shared
 * by the three bound cell kinds.
 */
package app.academic.follow

import analytics.PageEvent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.AcademicUpdateListener
import cn.sylatec.idxyer.post.data.model.FrequentlyRead

class FrequentlyReadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * May stay null, in which case clicks still log events, clear flags and refresh, but notify no
     * one.
     */
    private var academicCallback: AcademicUpdateListener? = null

    /**
     * Shared with the inner adapter, which reads it on every count, type and bind call, so entries
     * mutated here show up after refresh.
     */
    private var frequentlyReadList: List<FrequentlyRead> = arrayListOf()

    companion object {
        fun create(parent: ViewGroup): FrequentlyReadHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_follow_board, parent, false)
            return FrequentlyReadHolder(view)
        }
    }

    fun setCallback(callback: AcademicUpdateListener?) {
        this.academicCallback = callback
    }

    fun bindFrequentlyReadList(frequentlyReadList: List<FrequentlyRead>) {
        this.frequentlyReadList = frequentlyReadList

        // Only the top padding is overwritten, with the dp_0 dimension; the other three sides keep
        // their current values.
        itemView.setPadding(itemView.paddingLeft, itemView.resources.getDimension(R.dimen.dp_0).toInt(), itemView.paddingRight, itemView.paddingBottom)

        (itemView.findViewById<RecyclerView>(R.id.boards_and_subjects_recycler_view)).apply {
            // A new layout manager and adapter are installed on every bind, so a recycled row
            // starts from the new list rather than the old adapter's state.
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = FrequentlyReadAdapter()
        }
    }

    /**
     * Redraws every cell from the current list; does nothing if bindFrequentlyReadList has not yet
     * set an adapter.
     */
    fun refresh() {
        (itemView.findViewById<RecyclerView>(R.id.boards_and_subjects_recycler_view)).apply {
            adapter?.run {
                notifyDataSetChanged()
            }
        }
    }

    inner class FrequentlyReadAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        private val TYPE_MORE_USER = 1
        private val TYPE_BOARD = 2
        private val TYPE_SUBJECT = 3
        private val TYPE_USER = 4

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == TYPE_MORE_USER) {
                holder = MoreUserHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.view_follow_more_user, viewGroup, false))
            } else if (viewType == TYPE_USER) {
                holder = UserHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.view_follow_user, viewGroup, false))
            } else if (viewType == TYPE_BOARD) {
                holder = BoardHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.view_follow_board, viewGroup, false))
            } else {
                holder = SubjectHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.view_follow_subject, viewGroup, false))
            }
            return holder
        }

        override fun getItemCount(): Int = frequentlyReadList.size

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // getOrNull makes an out-of-range position bind nothing instead of throwing.
            val frequentlyRead = frequentlyReadList.getOrNull(position)
            frequentlyRead?.let {
                // The more-user cell shows no data; it only gets a click listener that notifies
                // the callback, logs the event and refreshes.
                if (viewHolder is MoreUserHolder) {
                    viewHolder.itemView.setOnClickListener {
                        academicCallback?.onUpdateBack()
                        PageEvent.newBuilder()
                                .event("app_e_bbs_follow_all")
                                .page("app_p_tag_channel_nontag")
                                .module("follow")
                                .send()

                        refresh()
                    }
                } else if (viewHolder is BoardHolder) {
                    // Only the first cell (position 0) gets the left indent; all others have their
                    // padding cleared.
                    viewHolder.bind(frequentlyRead, position == 0)

                    viewHolder.itemView.setOnClickListener {
                        PageEvent.newBuilder()
                                .event("app_e_bbs_board_all")
                                .page("app_p_tag_channel_nontag")
                                .module("follow")
                                .objectId("${frequentlyRead.id}")
                                .send()

                        // The board id is passed as an Int with true to onSubjectUpdateLike, and
                        // the flag is then cleared on the shared list entry, so the refresh that
                        // follows hides this cell's update marker.
                        academicCallback?.onSubjectUpdateLike(frequentlyRead.id.toInt(), true)
                        frequentlyRead.isViewUpdate = false
                        refresh()
                    }
                } else if (viewHolder is SubjectHolder) {
                    viewHolder.bind(frequentlyRead, position == 0)

                    viewHolder.itemView.setOnClickListener {
                        PageEvent.newBuilder()
                                .event("app_e_bbs_spzone_all")
                                .page("app_p_tag_channel_nontag")
                                .module("follow")
                                .objectId("${frequentlyRead.id}")
                                .send()

                        // The subject click follows the same order as the board click, but reports
                        // through onSubjectUpdateClick.
                        academicCallback?.onSubjectUpdateClick(frequentlyRead.id.toInt(), true)
                        frequentlyRead.isViewUpdate = false
                        refresh()
                    }
                } else if (viewHolder is UserHolder) {
                    viewHolder.bind(frequentlyRead, position == 0)

                    viewHolder.itemView.setOnClickListener {
                        // Users are reported by name rather than id, and no page event is sent for
                        // this click.
                        academicCallback?.onUserUpdateClick(frequentlyRead.name, true)
                        frequentlyRead.isViewUpdate = false
                        refresh()
                    }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Checks run in order, so an id of -1 wins over any type. For example, id -1 with type
            // 0 gives TYPE_MORE_USER, id 5 with type 0 gives TYPE_BOARD, and type 2 gives
            // TYPE_USER.
            return when {
                frequentlyReadList[position].id == -1L -> {
                    TYPE_MORE_USER
                }
                frequentlyReadList[position].type == 1 -> {
                    TYPE_SUBJECT
                }
                frequentlyReadList[position].type == 0 -> {
                    TYPE_BOARD
                }
                else -> {
                    TYPE_USER
                }
            }
        }

        /**
         * Has no views to look up, because the more-user cell binds no data.
         */
        inner class MoreUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iconView: ImageView = itemView.findViewById(R.id.item_user_icon_iv)
            private val updateView: View = itemView.findViewById(R.id.item_user_update_v)
            private val nameView: TextView = itemView.findViewById(R.id.item_user_name_tv)

            /**
             * The three bound cell holders differ only in view ids; each applies the same indent,
             * avatar, marker and title helpers.
             */
            fun bind(frequentlyRead: FrequentlyRead, indent: Boolean) {
                setLeftIndent(itemView, indent)

                loadAvatar(iconView, frequentlyRead.avatar)
                setUpdateMarker(updateView, frequentlyRead.isViewUpdate)
                setTitle(nameView, frequentlyRead.name)
            }
        }

        inner class BoardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iconView: ImageView = itemView.findViewById(R.id.item_board_iv)
            private val updateView: View = itemView.findViewById(R.id.item_board_update_v)
            private val titleView: TextView = itemView.findViewById(R.id.item_board_title_tv)

            fun bind(frequentlyRead: FrequentlyRead, indent: Boolean) {
                setLeftIndent(itemView, indent)

                loadAvatar(iconView, frequentlyRead.avatar)
                setUpdateMarker(updateView, frequentlyRead.isViewUpdate)
                setTitle(titleView, frequentlyRead.name)
            }
        }

        inner class SubjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iconView: ImageView = itemView.findViewById(R.id.item_subject_iv)
            private val updateView: View = itemView.findViewById(R.id.item_subject_update_v)
            private val titleView: TextView = itemView.findViewById(R.id.item_subject_title_tv)

            fun bind(frequentlyRead: FrequentlyRead, indent: Boolean) {
                setLeftIndent(itemView, indent)

                loadAvatar(iconView, frequentlyRead.avatar)
                setUpdateMarker(updateView, frequentlyRead.isViewUpdate)
                setTitle(titleView, frequentlyRead.name)
            }
        }
    }

    /**
     * Both branches replace all four paddings, so a padding set in the layout is lost. The
     * indented case keeps only a left inset.
     */
    private fun setLeftIndent(view: View, indent: Boolean) {
        if (indent) {
            view.setPadding(getLeftIndent(), 0, 0, 0)
        } else {
            // 清除 padding
            view.setPadding(0, 0, 0, 0)
        }
    }

    private fun loadAvatar(view: ImageView, avatar: String) {
        view.loadCircle(avatar)
    }

    private fun setUpdateMarker(view: View, show: Boolean) {
        // Uses gone rather than invisible, so a hidden marker takes no space.
        if (show) {
            view.visible()
        } else {
            view.gone()
        }
    }

    private fun setTitle(view: TextView, title: String) {
        // Titles longer than four characters keep only their first three characters, for example
        // "ABCDE" gives "ABC". A title of exactly four characters is shown whole.
        if (title.length > 4) {
            val displayText = title.substring(0, 3) + ""
            view.setTextOrEmpty(displayText)
        } else {
            view.setTextOrEmpty(title)
        }
    }

    /**
     * The dp_6 dimension in pixels, truncated to an Int.
     */
    private fun getLeftIndent(): Int = itemView.resources.getDimension(R.dimen.dp_6).toInt()
}
