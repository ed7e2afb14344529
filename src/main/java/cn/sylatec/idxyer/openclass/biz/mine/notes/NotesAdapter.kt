/*
 * Shows one row per course that has notes, reading items straight from the presenter's notesList,
 * so the row count always follows that list. Each row reuses the course-item layout: it fills the
 * cover, the course name and a styled note count, hides the purchase and progress widgets, and
 * opens the course's notes detail screen for a result when tapped.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import analytics.PageEvent
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.visible
import app.util2.ClickThrottle
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util3.PicSelector
import cn.sylatec.idxyer.openclass.data.model.UserNotesList
import openclass.R

/**
 * Holds no copy of the data, so after the presenter changes notesList the adapter has to be
 * notified for the list to redraw.
 */
class NotesAdapter(private val presenter: UserNotesPresenter)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createViewHolder is the only source of holders, whatever the
        // viewType.
        bindViewHolder(holder as NoteViewHolder, position)
    }

    override fun getItemCount(): Int = presenter.notesList.size

    private fun createViewHolder(parent: ViewGroup) =
            NoteViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mine_course, parent, false))

    private fun bindViewHolder(holder: NoteViewHolder, position: Int) =
            holder.bind(presenter.notesList[position])

    inner class NoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(notes: UserNotesList) {
            // The primary picture is picked from the note's picture list before it is loaded into
            // the cover.
            itemView.findViewById<ImageView>(R.id.iv_my_course_cover)
                    .loadOCPicList(PicSelector.helper.findPrimaryPic(notes.picList), 4)
            itemView.findViewById<TextView>(R.id.tv_my_course_name).text = notes.courseName
            // The count text is built as a span with a 13sp size and a fixed colour, then set into
            // the count view.
            SpanBuilder.from("")
                    .append(notes.count.toString() + "个笔记")
                    .setTextSize(DensityUtils.sp2px(itemView.context, 13f))
                    .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_f68f40))
                    .into(itemView.findViewById(R.id.tv_notes_count))

            // The shared course-item layout also carries purchase and progress widgets; this
            // screen shows only the note count and hides the rest.
            itemView.findViewById<TextView>(R.id.tv_notes_count).visible()
            itemView.findViewById<TextView>(R.id.tv_my_course_num_of_purchased).gone()
            itemView.findViewById<TextView>(R.id.tv_course_study_progress).gone()
            itemView.findViewById<ProgressBar>(R.id.pb_course_study_progress).gone()
            // invisible keeps the divider's space in the row, unlike gone.
            itemView.findViewById<View>(R.id.v_bottom_divide).invisible()
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Rapid repeat taps are dropped, so the detail screen is not launched twice.
                    if (ClickThrottle.isRapidClick()) return
                    PageEvent.newBuilder("app_e_openclass_click_class", "app_p_openclass_notes").send()
                    // 258 is the request code for the notes detail screen result
                    CourseNotesDetailActivity.Launcher.launchForResult((itemView.context as Activity),
                            notes.courseId, notes.courseType, notes.courseName,
                            notes.isValid, 258)
                }
            })
        }
    }
}
