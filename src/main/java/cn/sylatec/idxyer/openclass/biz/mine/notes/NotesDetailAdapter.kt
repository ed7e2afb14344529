/*
 * Binds each note in CourseNotesPresenter.notesList to one detail row; the adapter holds no list
 * of its own, so its count and contents follow the presenter's data. Each row shows the note's
 * text, screenshot, flag badges, time and publish state. Row actions call back out: tapping the
 * screenshot opens the gallery, and tapping the link routes to a player after checks on the
 * presenter's hasMore and purchaseStatus. Edit opens CourseNotesEditActivity with request code
 * 257, and delete asks for confirmation before calling the presenter's deleteNote.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import analytics.PageEvent
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import kotlinx.android.synthetic.main.item_course_notes_detail.view.*
import resources.R
import router.Router
import app.util2.TimeFormatter
import app.util2.ToastUtils2
import app.util.gone
import app.util.invisible
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible

class NotesDetailAdapter(presenter: CourseNotesPresenter) : RecyclerView.Adapter<NotesDetailAdapter.NotesDetailViewHolder>() {

    /**
     * Every adapter call reads this presenter's notesList afresh, so whoever changes that list
     * must notify the adapter.
     */
    var mPresenter: CourseNotesPresenter = presenter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotesDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_notes_detail, parent, false)
        return NotesDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotesDetailViewHolder, position: Int) {
        // The position indexes the presenter's list directly, so the list must not shrink without
        // a notify or this lookup goes out of bounds.
        val notesDetailData = mPresenter.notesList[position]
        holder.bind(notesDetailData, position)
    }

    override fun getItemCount(): Int = mPresenter.notesList.size

    /**
     * deleteNote runs only on the positive button, and the negative button just closes the dialog.
     * The adapter does not remove the row itself; that is left to the presenter.
     */
    private fun showDeleteDialog(context: Context, notesDetailData: UserNotesDetail) {
        AlertDialog.Builder(context)
                .setTitle(R.string.video_alert)
                .setMessage(R.string.text_are_you_sure_to_delete_this_note)
                .setPositiveButton(R.string.download_dialog_delete) { _, _ ->
                    mPresenter.deleteNote(notesDetailData)
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .show()
    }

    inner class NotesDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are recycled, so every visibility below is set in both branches to clear the
         * state left by a previous note.
         */
        fun bind(notesDetailData: UserNotesDetail, position: Int) {

            // Both a null and an empty content hide the text view.
            if (notesDetailData.content.isNullOrEmpty()) {
                itemView.ftv_notes_content.gone()
            } else {
                itemView.ftv_notes_content.text = notesDetailData.content
                itemView.ftv_notes_content.visible()
            }

            itemView.iv_video_screen_shot.loadRound(notesDetailData.pic, 4, false)
            itemView.iv_video_screen_shot.setOnClickListener {

                // The gallery gets a one-image array opened at index 0.
                val bundle = Bundle().apply {
                    this.putStringArray("key_images", arrayOf(notesDetailData.pic))
                    this.putInt("key_position", 0)
                }

                Router.getInstance().build(itemView.context, "nativejump/gallery")
                        .withBundle(bundle)
                        .navigate()
            }

            if (notesDetailData.notUnderstand) {
                itemView.tv_notebook_unknow.visible()
            } else {
                itemView.tv_notebook_unknow.gone()
            }

            if (notesDetailData.highlighting) {
                itemView.tv_notebook_import.visible()
            } else {
                itemView.tv_notebook_import.gone()
            }

            val layoutParlams = itemView.csl_notes_hour_link.layoutParams as ConstraintLayout.LayoutParams

            // The link block sits lower whenever at least one badge is shown. Example:
            // notUnderstand true and highlighting false gives dp_36, and both false gives dp_7.
            if (notesDetailData.notUnderstand || notesDetailData.highlighting) {
                layoutParlams.setMargins(0, itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_36), 0, 0)
            } else {
                layoutParlams.setMargins(0, itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_7), 0, 0)
            }

            // Setting layoutParams again makes the view request a new layout, so the changed
            // margin takes effect.
            itemView.csl_notes_hour_link.layoutParams = layoutParlams

            // For courseType 1, only the hour name is set, taken from the presenter's keyword.
            // Every other type uses the note's own hour and chapter names.
            when (notesDetailData.courseType) {
                1 -> {
                    itemView.tv_hour_name.text = mPresenter.keyword
                }
                else -> {
                    itemView.tv_hour_name.text = notesDetailData.courseHourName
                    itemView.tv_chapter_name.text = notesDetailData.courseChapterName
                }
            }

            // The conversion to Long happens before multiplying, so large second counts cannot
            // overflow Int. Example: 90 seconds becomes 90000 ms.
            itemView.tv_play_seconds.text = TimeFormatter.format(notesDetailData.playSeconds.toLong() * 1000L)

            // modifiedTime is shown when it is not null, otherwise createdTime.
            itemView.tv_notes_creat_time.setTextOrEmpty(if (notesDetailData.modifiedTime != null) notesDetailData.modifiedTime else notesDetailData.createdTime)

            if (notesDetailData.authority == 2) {
                itemView.tv_notes_publish_status.visible()
            } else {
                itemView.tv_notes_publish_status.gone()
            }

            // If hasMore is false, a toast shows and nothing else happens. A null purchaseStatus
            // does nothing. A purchased type 1 course goes to videoDetail, and type 2 goes to
            // videoStudy with the hour id; both pass playSeconds as notesPoint, and other types do
            // nothing. If not purchased, the toast text depends on whether expireStatus is 2.
            itemView.csl_notes_hour_link.setOnClickListener {

                if (!mPresenter.hasMore) {
                    ToastUtils2.showShort(itemView.context, "\u8be5\u8bfe\u7a0b\u65e0\u6548\u4e86\u54e6")
                    return@setOnClickListener
                }

                mPresenter.purchaseStatus?.run {
                    if (isPurchase) {
                        when (notesDetailData.courseType) {
                            1 -> {
                                Router.getInstance().build(itemView.context, "nativejump/videoDetail")
                                        .withInt("id", notesDetailData.courseId)
                                        .withInt("type", notesDetailData.courseType)
                                        .withBoolean("autoPlay", true)
                                        .withInt("notesPoint", notesDetailData.playSeconds)
                                        .navigate()
                            }

                            2 -> {
                                Router.getInstance().build(itemView.context, "nativejump/videoStudy")
                                        .withInt("courseId", notesDetailData.courseId)
                                        .withBoolean("autoPlay", true)
                                        .withInt("notesHourId", notesDetailData.courseHourId)
                                        .withInt("notesPoint", notesDetailData.playSeconds)
                                        .navigate()
                            }
                        }
                    } else {
                        if (expireStatus == 2) {
                            ToastUtils2.showShort(itemView.context, "\u8be5\u8bfe\u7a0b\u5df2\u8d85\u8fc7\u6709\u6548\u671f")
                        } else {
                            ToastUtils2.showShort(itemView.context, "\u8bfe\u7a0b\u672a\u8d2d\u4e70")
                        }
                    }
                }
            }

            itemView.tv_edit_notes.setOnClickListener {
                PageEvent.newEventBuilder("app_e_openclass_click_notes_edit", "app_p_openclass_notes_detail")
                        .commit()

                // The cast requires the row's context to be an Activity, because the edit screen
                // is started for a result with request code 257 and a slide_up enter animation.
                CourseNotesEditActivity.start(itemView.context as Activity, notesDetailData, 257)
                (itemView.context as Activity).overridePendingTransition(R.anim.slide_up, 0)
            }

            itemView.tv_delete_notes.setOnClickListener {
                PageEvent.newEventBuilder("app_e_openclass_click_notes_delete", "app_p_openclass_notes_detail")
                        .commit()

                showDeleteDialog(itemView.context, notesDetailData)
            }

            // The last row's divider is made invisible rather than gone, so the row keeps its
            // height.
            if (position == mPresenter.notesList.size - 1) {
                itemView.v_bottom_divider.invisible()
            } else {
                itemView.v_bottom_divider.visible()
            }
        }
    }
}
