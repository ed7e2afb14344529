/*
 * Shows a list of requested literature items in a RecyclerView and turns each item's request state
 * and download status into button colours, labels, visible controls and an action code. The
 * adapter holds the list it was given and a presenter. The view holder's bind method picks a
 * layout of controls from the state, then fills in the file icon, text fields and help times.
 * Clicks are sent back to the presenter as an action code plus the item, or open a complaints
 * dialog. setPresenter must be called before any click happens.
 */
package cn.sylatec.idxyer.user.biz.documents

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.TimeFormatter
import analytics.PageEvent
import cn.sylatec.core.widget.ProgressButton
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.Literatures
import java.util.Date

/**
 * The list is only read, never changed here, so a change to the data needs a new adapter or a
 * notify call from the caller.
 */
class LiteratureListAdapter(private val literatures: List<Literatures>) : RecyclerView.Adapter<LiteratureListAdapter.LiteratureViewHolder>() {

    /**
     * Set only through setPresenter; a click before that throws an
     * UninitializedPropertyAccessException, because the click listeners dereference this field.
     */
    private lateinit var mPresent: LiteraturesPresenter

    override fun onBindViewHolder(holder: LiteratureViewHolder, position: Int) {
        // Only the first row gets a top gap of 15.5 dp, converted to pixels for the row's context.
        // Other rows set the margin back to 0 because a recycled holder that last showed position
        // 0 would otherwise keep the gap.
        if (position == 0) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = DensityUtils.dp2px(holder.itemView.context, 15.5f)
        } else {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
        }
        holder.bind(literatures[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiteratureViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies the LayoutParams that onBindViewHolder casts.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_literatures_item, parent, false)
        return LiteratureViewHolder(view)
    }

    override fun getItemCount(): Int {
        return literatures.size
    }

    /**
     * Shared by every holder, because LiteratureViewHolder is an inner class and reads mPresent
     * when clicked, not when bound.
     */
    fun setPresenter(present: LiteraturesPresenter) {
        this.mPresent = present
    }

    /**
     * Looks up its views with findViewById on every bind. The four controls toggled by
     * setControlVisibility are the operation button, the complaints link, the tips text and the
     * size text.
     */
    inner class LiteratureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(literature: Literatures) {
            // Action code handed to the presenter when the operation button is clicked
            var operationType = 0
            // States not listed below fall to the else branch, which hides all four controls and
            // leaves operationType at 0.
            when (literature.state) {
                -1 -> {
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                    // In state -1 the button shows the local-open label only when downloadStatus
                    // is 2 (action 3). Otherwise the button is hidden and only the tips text
                    // remains.
                    if (literature.downloadStatus == 2) {
                        setControlVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_f68f40)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.local_open)
                        itemView.findViewById<TextView>(R.id.literature_item_tips).text = "投诉失败"
                        operationType = 3
                    } else {
                        setControlVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE)
                        itemView.findViewById<TextView>(R.id.literature_item_tips).text = "投诉失败，禁止求助"
                    }
                }
                // State 0 always offers the re-help label with action 4, whatever the download
                // status.
                0 -> {
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                    setControlVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE)
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_7c5dc7)
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.re_help)
                    itemView.findViewById<TextView>(R.id.literature_item_tips).text = "暂无人应助"
                    operationType = 4
                }
                // States 5 and 1 show only a grey wait-help button, with action 1. Tips and size
                // stay hidden.
                5, 1 -> {
                    setControlVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE)
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_cccccc)
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.user_wait_help)
                    operationType = 1
                }
                // State 7 shows the button, tips and size together, and then chooses the action
                // from downloadStatus: 2 gives 3, 0 gives 6 or 2 depending on age, and 1 gives -1
                // while the download is running.
                7 -> {
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                    setControlVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE)
                    if (literature.downloadStatus == 2) {
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_f68f40)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.local_open)
                        operationType = 3
                    } else if (literature.downloadStatus == 0) {
                        // favortime is in seconds, so adding 86400 gives one day later, and
                        // multiplying by 1000 compares it in milliseconds. For favortime 1000 the
                        // limit is 87,400,000 ms; past that the button offers re-help (action 6)
                        // instead of download (action 2).
                        if (System.currentTimeMillis() > (literature.favortime + 86400) * 1000) {
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_7c5dc7)
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.re_help)
                            operationType = 6
                        } else {
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_7c5dc7)
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.download)
                            operationType = 2
                        }
                    } else if (literature.downloadStatus == 1) {
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_cccccc)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.downloading)
                        // The progress fill is shown only while downloadStatus is 1, which is why
                        // every other branch calls resetProgress first.
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setProgress(literature.progress)
                        operationType = -1
                    }
                    // Set after the inner branches, so state 7 shows the same tips text for every
                    // download status.
                    itemView.findViewById<TextView>(R.id.literature_item_tips).text = "投诉待审核"
                }
                // In state 6, with downloadStatus 2 the complaints link is shown instead of the
                // tips. Otherwise the tips explain the state and the button offers re-help with
                // action 5.
                6 -> {
                    itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                    if (literature.downloadStatus == 2) {
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_f68f40)
                        setControlVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.local_open)
                        operationType = 3
                    } else {
                        setControlVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_7c5dc7)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.re_help)
                        itemView.findViewById<TextView>(R.id.literature_item_tips).text = "原文件已被删除"
                        operationType = 5
                    }
                }
                // States 3 and 2 share the download rules of state 7, but the complaints link is
                // shown only for a downloaded file, and the tips stay hidden.
                3, 2 -> {
                    if (literature.downloadStatus == 2) {
                        setControlVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_f68f40)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.local_open)
                        operationType = 3
                    } else if (literature.downloadStatus == 0) {
                        setControlVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).resetProgress()
                        // Same one-day rule as in state 7: the time is in seconds, converted to
                        // milliseconds before it is compared with the clock.
                        if (System.currentTimeMillis() > (literature.favortime + 86400) * 1000) {
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_7c5dc7)
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.re_help)
                            operationType = 6
                        } else {
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_7c5dc7)
                            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.download)
                            operationType = 2
                        }
                    } else if (literature.downloadStatus == 1) {
                        setControlVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setBackground(R.color.color_cccccc)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setText(R.string.downloading)
                        itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setProgress(literature.progress)
                        operationType = -1
                    }
                }
                else -> {
                    setControlVisibility(View.GONE, View.GONE, View.GONE, View.GONE)
                }
            }
            // Only the left drawable of the size text is set. Any extension not matched exactly,
            // including upper-case ones, gets the generic icon.
            when (literature.fileformat) {
                "pdf" -> {
                    itemView.findViewById<TextView>(R.id.literature_item_size).setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_pdf, 0, 0, 0)
                }
                "xls", "xlsx" -> {
                    itemView.findViewById<TextView>(R.id.literature_item_size).setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_excel, 0, 0, 0)
                }
                "doc", "docx" -> {
                    itemView.findViewById<TextView>(R.id.literature_item_size).setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_word, 0, 0, 0)
                }
                "ppt", "pptx" -> {
                    itemView.findViewById<TextView>(R.id.literature_item_size).setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_ppt, 0, 0, 0)
                }
                "rar", "zip" -> {
                    itemView.findViewById<TextView>(R.id.literature_item_size).setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_rar, 0, 0, 0)
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.literature_item_size).setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_other, 0, 0, 0)
                }
            }
            itemView.findViewById<TextView>(R.id.literature_item_size).text = literature.filesize
            itemView.findViewById<TextView>(R.id.literature_item_title).text = literature.title
            // The author and journal values are put into format string resources, not shown raw.
            itemView.findViewById<TextView>(R.id.literature_item_author).text = itemView.context.getString(R.string.user_literatures_author, literature.author)
            itemView.findViewById<TextView>(R.id.literature_item_magazine).text = itemView.context.getString(R.string.user_literatures_magazine, literature.journal)
            // When favor is empty, only the request time is shown. Otherwise the request time, the
            // favor value and favortime are formatted together. Both times are in seconds and are
            // multiplied by 1000 for Date.
            if (literature.favor == "") {
                itemView.findViewById<TextView>(R.id.literature_item_help_info).text = itemView.context.getString(R.string.user_literatures_wait_help_time, TimeFormatter.formatDate(Date(literature.createtime * 1000), "yyyy-MM-dd HH: mm"))
            } else {
                itemView.findViewById<TextView>(R.id.literature_item_help_info).text = itemView.context.getString(R.string.user_literatures_help_info,
                        TimeFormatter.formatDate(Date(literature.createtime * 1000), "yyyy-MM-dd HH: mm"),
                        literature.favor,
                        TimeFormatter.formatDate(Date(literature.favortime * 1000), "yyyy-MM-dd HH: mm"))
            }

            // The listener is replaced on every bind, so a recycled row sends the code and item
            // from its latest bind. Code -1, set while downloading, is passed on like any other
            // code.
            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).setOnClickListener {
                mPresent.handleAction(operationType, literature)
            }

            // Opens a complaints dialog built from the item's aid and favor values, and gives it
            // the same presenter as the adapter.
            itemView.findViewById<TextView>(R.id.literature_item_complaints).setOnClickListener { _ ->
                val dialog = ComplaintsDialog.FACTORY.newInstance(literature.aid, literature.favor)
                dialog.setPresenter(mPresent)
                // The cast needs the row's context to be an AppCompatActivity; any other context
                // throws a ClassCastException on click.
                FragmentUtils.showDialogSafely((itemView.context as AppCompatActivity).supportFragmentManager, dialog, "complaint")
                // Builds a page event tagged with the item's state and pmid as strings.
                PageEvent.newBuilder("app_e_paper_bottom", "app_p_usercenter_accessory_attach")
                        .setStatus(literature.state.toString())
                        .setObjectId(literature.pmid.toString())
            }
        }

        /**
         * Arguments apply in a fixed order: operation button, complaints link, tips text, size
         * text. Each one must be a View visibility constant such as VISIBLE or GONE.
         */
        private fun setControlVisibility(operationVisibility: Int, complaintsVisibility: Int, tipsVisibility: Int, sizeVisibility: Int) {
            itemView.findViewById<ProgressButton>(R.id.literature_item_operation).visibility = operationVisibility
            itemView.findViewById<TextView>(R.id.literature_item_complaints).visibility = complaintsVisibility
            itemView.findViewById<TextView>(R.id.literature_item_tips).visibility = tipsVisibility
            itemView.findViewById<TextView>(R.id.literature_item_size).visibility = sizeVisibility
        }

    }
}
