/*
 * Shows a fixed, built-in list of question and answer pairs in a RecyclerView. Each row is
 * inflated from subitem_common_problem and bound by ProblemViewHolder, which sets the question and
 * answer texts. It then passes the answer view to replaceUrlSpans, which swaps any URLSpans for a
 * subclass that draws links without an underline.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import application.R

class PurchaseNotesAdapter : RecyclerView.Adapter<PurchaseNotesAdapter.ProblemViewHolder>() {

    /**
     * One FAQ entry; both fields default to empty strings.
     */
    data class Problem(
            val question: String = "",
            val answer: String = ""
    )

    /**
     * Fixed content that is never reassigned, so getItemCount is always 4 and positions 0 to 3
     * index straight into this list.
     */
    private var problems: List<Problem> = listOf(
            Problem(
                    "1、已购课程在「我的订单」中怎么不见了？",
                    "1）确认登陆的账户与购课账户是否一致；\n2）若无法确认账户，提供课程支付订单截图，联系客服帮助查询购课账户；\n• 订单查询方法：\n微信支付：打开微信—我—钱包—账单（右上角）；\n支付宝支付：打开支付宝—我的—账单"
            ),
            Problem(
                    "2、课程不想看了可以退吗？",
                    "因课程是虚拟商品，一经售出不可退课，还请您理解。"
            ),
            Problem(
                    "3、公开课合作、意见建议反馈：",
                    "电话：0000-00000000\n邮箱：feedback@mail.example"
            ),
            Problem(
                    "4、示例课堂课程版权归属？",
                    "示例课堂所有课程版权归示例平台所有。\n任何以录屏或其他方式进行的盗版或盗版售卖行为均属于侵权行为，一经发现，示例平台将采取最严厉的措施进行打击并维权，包括但不限于：起诉侵权人、发函侵权人学校或单位、示例平台全平台公示侵权人所有信息。"
            )
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProblemViewHolder {
        return ProblemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subitem_common_problem, parent, false))
    }

    override fun onBindViewHolder(holder: ProblemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return problems.size
    }

    /**
     * Does nothing for a null view or for text that is not Spannable; links exist only if the
     * layout or the TextView already turned them into URLSpans.
     */
    private fun replaceUrlSpans(textView: TextView?) {
        if (textView != null) {
            if (textView.text is Spannable) {
                val spannable = textView.text as Spannable
                spannable.getSpans(0, spannable.length,
                          URLSpan::class.java).forEach { span ->
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    // Each span is removed and re-added over the same start and end range, so the
                    // link target and clickable area stay the same and only the drawing changes.
                    spannable.removeSpan(span)
                    val newSpan = URLSpanNoUnderline(span.url)
                    spannable.setSpan(newSpan, start, end, 0)
                }
                // Clearing the mask before setting the text again keeps the TextView from running
                // link detection on it, which would replace the custom spans with ordinary
                // URLSpans.
                textView.autoLinkMask = 0
                textView.text = spannable
            }
        }
    }

    inner class ProblemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.txt_question).text = problems[position].question
            itemView.findViewById<TextView>(R.id.txt_answer).text = problems[position].answer
            replaceUrlSpans(itemView.findViewById(R.id.txt_answer))
        }

    }

    /**
     * The parent call applies the normal link color and underline, and the override then switches
     * only the underline off.
     */
    private inner class URLSpanNoUnderline internal constructor(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
