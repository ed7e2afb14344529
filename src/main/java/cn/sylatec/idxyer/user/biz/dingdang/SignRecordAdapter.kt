/*
 * Binds a list of SignRecordItem entries into fixed-width RecyclerView cells, each showing a day
 * label, a reward badge and connector bars to its neighbours. For each position the adapter looks
 * up the entries before and after it and passes all three to SignRecordViewHolder.bindRecord.
 * bindRecord picks visibility, colours and images from the entries' status and type. Holders are
 * built only through the companion factory, which inflates item_sign_record.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.SignRecordItem

class SignRecordAdapter : RecyclerView.Adapter<SignRecordAdapter.SignRecordViewHolder> {
    /**
     * Pixel width applied to every cell in onBindViewHolder; it is set once, in the constructor.
     */
    private var itemWidth: Int = 0
    /**
     * The adapter keeps the caller's list itself rather than a copy, so later changes to it show
     * only after the caller notifies the adapter.
     */
    private var recordItems: ArrayList<SignRecordItem>

    constructor(data: ArrayList<SignRecordItem>, width: Int) : super() {
        recordItems = data
        itemWidth = width
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): SignRecordViewHolder {
        return SignRecordViewHolder.create(p0)
    }

    override fun onBindViewHolder(viewHolder: SignRecordViewHolder, position: Int) {
        // Replaces whatever width the layout declared, so each bound cell is exactly itemWidth
        // wide. The layout params exist here because the view was inflated against its parent.
        viewHolder.itemView.layoutParams.width = itemWidth

        val preSize: Int = recordItems.size
        val preI: Int = position - 1
        // The neighbour at position - 1, or null at the start of the list. For position 0, preI is
        // -1, so the first cell gets no left connector.
        val preRec = if (preI < 0 || preSize <= preI) null else recordItems.get(preI)

        val nextSize: Int = recordItems.size
        val nextI: Int = position + 1
        // The neighbour at position + 1, or null past the end. With 7 items, position 6 gives
        // nextI 7, and 7 <= 7 yields null, so the last cell gets no right connector.
        val nextRec = if (nextI < 0 || nextSize <= nextI) null else recordItems.get(nextI)

        viewHolder.bindRecord(recordItems.get(position), preRec, nextRec)
    }

    override fun getItemCount(): Int {
        return recordItems.size
    }

    class SignRecordViewHolder : RecyclerView.ViewHolder {
        companion object ViewHolderFactory {
            fun create(parent: ViewGroup): SignRecordViewHolder {
                // Passes the parent so layout params are built for it, but uses attachToRoot false
                // because RecyclerView attaches the view itself.
                var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sign_record, parent, false)
                return SignRecordViewHolder(itemView)
            }
        }

        constructor(itemView: View) : super(itemView) {

        }

        /**
         * Holders are reused, so each branch sets visibility as well as content; a view hidden for
         * one item has to be shown again for the next.
         */
        fun bindRecord(record: SignRecordItem, preRec: SignRecordItem?, nextRec: SignRecordItem?) {
            // 设置左侧连接
            if (null != preRec) {
                itemView.findViewById<View>(R.id.left_middle_view).visibility = View.VISIBLE
                // The left bar takes its colour from the current record's status, not from preRec.
                // Status 1 picks color_fccf3d and any other value picks color_e9e8ed.
                if (record.status == 1) {
                    itemView.findViewById<View>(R.id.left_middle_view).setBackgroundResource(R.color.color_fccf3d)
                } else {
                    itemView.findViewById<View>(R.id.left_middle_view).setBackgroundResource(R.color.color_e9e8ed)
                }
            } else {
                itemView.findViewById<View>(R.id.left_middle_view).visibility = View.GONE
            }

            // 设置右侧连接
            if (null != nextRec) {
                itemView.findViewById<View>(R.id.right_middle_view).visibility = View.VISIBLE
                // The right bar takes its colour from the next record's status, with the same
                // split between 1 and any other value.
                if (nextRec!!.status == 1) {
                    itemView.findViewById<View>(R.id.right_middle_view).setBackgroundResource(R.color.color_fccf3d)
                } else {
                    itemView.findViewById<View>(R.id.right_middle_view).setBackgroundResource(R.color.color_e9e8ed)
                }
            } else {
                itemView.findViewById<View>(R.id.right_middle_view).visibility = View.GONE
            }

            // 设置序列
            itemView.findViewById<TextView>(R.id.item_index_tv).setText("第" + (record.day + 1) + "天")
            // 设置不同的签到奖励类型展示
            when (record.type) {
                // Type 1 shows the amount as text, so a dingDangValue of 5 shows "+5", and hides
                // the image badge. The day label above shows day + 1, so day 0 shows as 1.
                1 -> {
                    // 丁当
                    itemView.findViewById<TextView>(R.id.item_award_tv).text = "+" + record.dingDangValue
                    itemView.findViewById<TextView>(R.id.item_award_tv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_award_iv).visibility = View.GONE
                    if (record.status == 1) {
                        itemView.findViewById<ImageView>(R.id.item_status_iv).setImageResource(R.drawable.dingdang_able)
                        itemView.findViewById<TextView>(R.id.item_award_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_fc993d))
                    } else {
                        itemView.findViewById<ImageView>(R.id.item_status_iv).setImageResource(R.drawable.dingdang_disable)
                        itemView.findViewById<TextView>(R.id.item_award_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    }
                }
                // Types 2 and 3 show the image badge and only hide the award text, leaving its
                // last text and colour in place.
                2 -> {
                    // 优惠券
                    itemView.findViewById<TextView>(R.id.item_award_tv).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.item_award_iv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_award_iv).setImageResource(R.drawable.coupon_tag)
                    if (record.status == 1) {
                        itemView.findViewById<ImageView>(R.id.item_status_iv).setImageResource(R.drawable.coupon_able)
                    } else {
                        itemView.findViewById<ImageView>(R.id.item_status_iv).setImageResource(R.drawable.coupon_disable)
                    }
                }
                3 -> {
                    // VIP
                    itemView.findViewById<TextView>(R.id.item_award_tv).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.item_award_iv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_award_iv).setImageResource(R.drawable.taskvip_tag)
                    if (record.status == 1) {
                        itemView.findViewById<ImageView>(R.id.item_status_iv).setImageResource(R.drawable.taskvip_able)
                    } else {
                        itemView.findViewById<ImageView>(R.id.item_status_iv).setImageResource(R.drawable.taskvip_disable)
                    }
                }
                else -> {
                    // 默认
                    itemView.findViewById<ImageView>(R.id.item_award_iv).visibility = View.GONE
                    // Any other type only toggles visibility. item_status_iv and the award text
                    // keep whatever an earlier bind of this holder set.
                    itemView.findViewById<TextView>(R.id.item_award_tv).visibility = View.VISIBLE
                }
            }
        }
    }
}
