/*
 * Renders learning-currency transaction records in a RecyclerView. The adapter holds a reference
 * to a list supplied through setTransactionRecords, and each row is bound by
 * TransactionRecordViewHolder. The holder picks a label, a sign, a colour and expiry visibility
 * from the record's type. Types 0, 3 and 4 add coins, shown with "+" and color_fc993d. Types 1 and
 * 2 deduct coins, shown with "-" and color_999999.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.openclass.data.model.LearningCurrencyTransactionRecord
import app.util.gone
import app.util.invisible
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import kotlinx.android.synthetic.main.item_transaction_record.view.*
import resources.R
import app.util2.SpanBuilder
import app.util3.DateUtil
import app.util3.FormatUtils

class TransactionRecordAdapter : RecyclerView.Adapter<TransactionRecordAdapter.TransactionRecordViewHolder>() {

    /**
     * Replaced wholesale by setTransactionRecords and never copied. Changes the caller makes to
     * that list later become visible here once the adapter is notified.
     */
    private var transactionRecords = arrayListOf<LearningCurrencyTransactionRecord>()

    override fun onBindViewHolder(holder: TransactionRecordViewHolder, position: Int) {
        transactionRecords[position].apply {
            holder.bind(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionRecordViewHolder {
        return TransactionRecordViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_record, parent, false))
    }

    override fun getItemCount(): Int {
        return transactionRecords.size
    }

    /**
     * Stores the caller's list itself and sends no change notification. The caller must notify the
     * adapter after setting the list or changing it.
     */
    fun setTransactionRecords(list: ArrayList<LearningCurrencyTransactionRecord>) {
        transactionRecords = list
    }

    class TransactionRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Creation times use this minute-precision pattern, while expiry dates use the date-only
         * "yyyy-MM-dd".
         */
        private val dateFormat = "yyyy-MM-dd HH:mm"

        fun bind(record: LearningCurrencyTransactionRecord) {
            itemView.apply {
                // Each branch sets every view, including the visibility of tv_expiration_time,
                // because a recycled holder would otherwise keep values from an earlier record.
                // The presenter keeps only types 0 to 4, so no other branch is reached.
                when (record.type) {
                    0 -> {
                        tv_message_record.setTextOrEmpty("时长兑学习币（赠币）")
                        tv_transaction_info.setTextOrEmpty("+ ${FormatUtils.formatAmount(record.vCoinAmount)}")
                        tv_transaction_info.setTextColorRes(R.color.color_fc993d)
                        tv_transaction_time.setTextOrEmpty(DateUtil.formatDateTimeWithPattern(record.createdTime, dateFormat))
                        tv_expiration_time.setTextOrEmpty(
                            "${DateUtil.formatDateTimeWithPattern(record.expireTime, "yyyy-MM-dd")} 过期")
                        // Granted coins, types 0 and 4, show an expiry line such as "2024-01-31
                        // 过期" built from expireTime.
                        tv_expiration_time.visible()
                    }
                    1 -> {
                        tv_message_record.setTextOrEmpty("购买课程")
                        tv_transaction_info.setTextOrEmpty("- ${FormatUtils.formatAmount(record.vCoinAmount)}")
                        tv_transaction_info.setTextColorRes(R.color.color_999999)
                        SpanBuilder.span("").of("${record.title}\n")
                            .of(DateUtil.formatDateTimeWithPattern(record.createdTime, dateFormat)).into(tv_transaction_time)
                        tv_transaction_time.setTextOrEmpty(
                            DateUtil.formatDateTimeWithPattern(record.createdTime, dateFormat))
                        // Type 1 hides the expiry line but keeps its space in the layout. Types 2
                        // and 3 use gone(), which removes the space as well.
                        tv_expiration_time.invisible()
                    }
                    2 -> {
                        tv_message_record.setTextOrEmpty("学习币（赠币）过期")
                        tv_transaction_info.setTextOrEmpty("- ${FormatUtils.formatAmount(record.vCoinAmount)}")
                        tv_transaction_info.setTextColorRes(R.color.color_999999)
                        tv_transaction_time.setTextOrEmpty(
                            DateUtil.formatDateTimeWithPattern(record.createdTime, dateFormat))
                        tv_expiration_time.gone()
                    }
                    3 -> {
                        tv_message_record.setTextOrEmpty("退还学习币（赠币）")
                        tv_transaction_info.setTextOrEmpty("+ ${FormatUtils.formatAmount(record.vCoinAmount)}")
                        tv_transaction_info.setTextColorRes(R.color.color_fc993d)
                        tv_transaction_time.setTextOrEmpty(
                            DateUtil.formatDateTimeWithPattern(record.createdTime, dateFormat))
                        tv_expiration_time.gone()
                    }
                    4 -> {
                        tv_message_record.setTextOrEmpty("活动获取学习币（赠币）")
                        tv_transaction_info.setTextOrEmpty("+ ${FormatUtils.formatAmount(record.vCoinAmount)}")
                        tv_transaction_info.setTextColorRes(R.color.color_fc993d)
                        tv_transaction_time.setTextOrEmpty(
                            DateUtil.formatDateTimeWithPattern(record.createdTime, dateFormat))
                        tv_expiration_time.setTextOrEmpty(
                            "${DateUtil.formatDateTimeWithPattern(record.expireTime, "yyyy-MM-dd")} 过期")
                        tv_expiration_time.visible()
                    }
                }
            }
        }
    }
}
