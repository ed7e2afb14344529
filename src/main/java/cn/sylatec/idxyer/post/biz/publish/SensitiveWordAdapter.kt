/*
 * Shows each sensitive word with its occurrence count and an edit box for its replacement. Typed
 * text is written back into the shared word list, and an optional WordListener is notified. Words
 * marked disallowed show their warning message, and only the last row shows the bottom margin
 * view. Each holder's EditText keeps its current TextWatcher in its tag so that rebinding can swap
 * it out.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.SensitiveWord
import app.util2.SpanBuilder
import app.util.gone
import app.util.visible

class SensitiveWordAdapter(val mWordList: ArrayList<SensitiveWord>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: WordListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_replace_sensitive_word, parent, false)
        return WordViewHolder(view)
    }

    override fun getItemCount(): Int = mWordList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WordViewHolder) {
            holder.bindWord(position)
        }
    }

    /**
     * Marks every entry whose replaceWord equals replacWord, so duplicates all change. It does not
     * notify the adapter, so callers must refresh the rows for the tip to appear.
     */
    fun markWordDisallowed(replacWord: String, warningMsg: String) {
        mWordList.forEach {
            if (replacWord == it.replaceWord) {
                it.allowed = false
                it.warningMsg = warningMsg
            }
        }
    }

    inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val editText: EditText = itemView.findViewById<EditText>(R.id.word_replace_et)

        fun bindWord(position: Int) {
            mWordList.getOrNull(position)?.let { name ->
                SpanBuilder.create(name.word)
                        .color(itemView.context.resources.getColor(R.color.color_333333))
                        .append(itemView.context.getString(R.string.sensitive_origin_word_content, name.count))
                        .into(itemView.findViewById<TextView>(R.id.word_origin_tv))

                if (name.allowed) {
                    itemView.findViewById<TextView>(R.id.word_unallow_tips_tv).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.word_unallow_tips_tv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.word_unallow_tips_tv).text = name.warningMsg
                }

                if (position == mWordList.size - 1) {
                    visible(itemView.findViewById<View>(R.id.word_bottom_margin_view))
                } else {
                    gone(itemView.findViewById<View>(R.id.word_bottom_margin_view))
                }

                // The previous binding's watcher must be removed before setText. Otherwise setText
                // would fire it and overwrite the replaceWord of the row this holder showed
                // before, and watchers would pile up on reused holders.
                val pre = editText.tag
                if (pre is TextWatcher) {
                    editText.removeTextChangedListener(pre)
                }

                // A null replaceWord shows an empty field. Otherwise the cursor goes to the end,
                // for example after index 4 for a four-character word.
                editText.setText(name.replaceWord ?: "")
                name.replaceWord?.let {
                    editText.setSelection(it.length)
                }

                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
                        // position is fixed when the row is bound, so the list must not be
                        // reordered without rebinding. Typing edits the entry at that index and
                        // passes the same text to the listener.
                        mWordList[position].replaceWord = seq?.toString()
                        listener?.onWordChanged(seq?.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {}
                }

                editText.addTextChangedListener(watcher)
                editText.tag = watcher
            }
        }
    }

    interface WordListener {
        fun onWordChanged(replaceWord: String?)
    }
}
