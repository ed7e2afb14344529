/*
 * Shows a list of notes, one row per UserNotesDetail in the list given to the constructor. Only
 * one row type exists: onCreateViewHolder ignores viewType, and onBindViewHolder casts every
 * holder to NoteViewHolder. That holder fills the text, screenshot, time stamp and three tag
 * views, and sets the gap above the divider. Taps on a screenshot go to a HourNotesClickListener,
 * which setHourNotesClick must install before any row is tapped.
 */
package notes.view

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.application.R.dimen as Dimens
import app.application.R.layout as LayoutIds
import app.application.R.id as ViewIds
import app.util2.TimeFormatter
import app.util.gone
import app.util.invisible
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.widget.FolderTextView
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import java.util.ArrayList

class NotesAdapter(notesList: ArrayList<UserNotesDetail>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Declared lateinit, so a screenshot tap before setHourNotesClick has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mImplHourNotesClick: HourNotesClickListener
    /**
     * Holds the caller's ArrayList itself, not a copy. Later edits to that list change what
     * getItemCount and bind see, but RecyclerView still needs a notify call to redraw.
     */
    private var mList: ArrayList<UserNotesDetail> = notesList

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindNoteViewHolder(holder as NoteViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createNoteViewHolder(parent, viewType)
    }

    fun createNoteViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(LayoutIds.item_hour_notes_list, parent, false)
        return NoteViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun bindNoteViewHolder(holder: NoteViewHolder, position: Int) {
        val userNotesDetail: UserNotesDetail = mList[position]
        holder.bind(userNotesDetail, position)
    }

    fun setHourNotesClick(implHourNotesClick: HourNotesClickListener) {
        mImplHourNotesClick = implHourNotesClick
    }

    inner class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bean: UserNotesDetail, position: Int) {
            // Null and empty content both hide the text view. Otherwise it is filled and shown
            // again, because a recycled row may have been hidden.
            if (bean.content.isNullOrEmpty()) {
                itemView.findViewById<FolderTextView>(ViewIds.ftv_notes_content).gone()
            } else {
                itemView.findViewById<FolderTextView>(ViewIds.ftv_notes_content).run {
                    setTextOrEmpty(bean.content)
                    visible()
                }
            }
            itemView.findViewById<ImageView>(ViewIds.iv_screen_shot).loadRound(bean.pic, 4, false)
            // Converts seconds to milliseconds as a Long before formatting; for example, 75
            // seconds becomes 75000 ms for TimeFormatter.formatMillis.
            itemView.findViewById<TextView>(ViewIds.tv_note_play_second).setTextOrEmpty(TimeFormatter.formatMillis(bean.playSeconds * 1000L))
            itemView.findViewById<ImageView>(ViewIds.iv_screen_shot).setOnClickListener {
                // Unlike the label above, this product is computed as an Int to match the
                // listener's Int parameter, so the callback gets the note's position in
                // milliseconds.
                mImplHourNotesClick.onPlaySecondsClick(bean.playSeconds * 1000)
            }
            if (bean.notUnderstand) {
                itemView.findViewById<TextView>(ViewIds.tv_not_understand).visible()
            } else {
                itemView.findViewById<TextView>(ViewIds.tv_not_understand).gone()
            }
            if (bean.highlighting) {
                itemView.findViewById<TextView>(ViewIds.tv_is_import).visible()
            } else {
                itemView.findViewById<TextView>(ViewIds.tv_is_import).gone()
            }
            // Only an authority of exactly 2 shows the publish-status icon; any other value hides
            // it.
            if (bean.authority == 2) {
                itemView.findViewById<ImageView>(ViewIds.iv_publish_status).visible()
            } else {
                itemView.findViewById<ImageView>(ViewIds.iv_publish_status).gone()
            }
            // The last row's divider is made invisible rather than gone, so it still takes up
            // space and keeps its margin.
            if (position == mList.size - 1) {
                itemView.findViewById<View>(ViewIds.v_bottom_divider).invisible()
            } else {
                itemView.findViewById<View>(ViewIds.v_bottom_divider).visible()
            }
            val viewParams = itemView.findViewById<View>(ViewIds.v_bottom_divider).layoutParams as ConstraintLayout.LayoutParams
            // Larger top margin when any of the tag views is shown
            if (bean.notUnderstand || bean.highlighting || bean.authority == 2) {
                viewParams.setMargins(0, itemView.context.resources.getDimensionPixelOffset(Dimens.dp_36), 0, 0)
            } else {
                viewParams.setMargins(0, itemView.context.resources.getDimensionPixelOffset(Dimens.dp_10), 0, 0)
            }
            // Assigning the params back is what makes the view apply the new top margin.
            itemView.findViewById<View>(ViewIds.v_bottom_divider).layoutParams = viewParams
        }
    }

    interface HourNotesClickListener {

        /**
         * Receives the tapped note's playback position in milliseconds, computed as playSeconds
         * times 1000.
         */
        fun onPlaySecondsClick(playMillis: Int)
    }
}
