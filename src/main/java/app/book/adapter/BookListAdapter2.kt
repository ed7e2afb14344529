/*
 * Shows books in a RecyclerView, one row per BookBean, and forwards taps to an optional
 * BookActionListener. The adapter only inflates rows and hands each position to
 * BookViewHolder.bind, which fills the cover, title, summary, author and price from the bean. When
 * grade is above zero, the first row also shows a banner. The banner's text, icon and button
 * action depend on what UserManager reports at bind time, compared against grade. The price line
 * also depends on grade: a styled grade label plus the price when grade is set, otherwise the
 * lower of two prices or a free label.
 */
package app.book.adapter

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.book.action.BookActionListener
import app.resources.R
import account.UserManager
import app.util.gone
import app.util.loadLabelRound
import app.util.setLeftDrawable
import app.util.visible
import app.util2.SpanBuilder
import book.download.PriceFormatter
import cn.sylatec.idxyer.book.model.BookBean

/**
 * The list is stored as passed and read by index on every bind, so changes to it reach the screen
 * only after a RecyclerView notify call. A grade of zero or less turns off both the banner and the
 * grade price label.
 */
class BookListAdapter2(private val list: List<BookBean>, val listener: BookActionListener?, val grade: Int) : RecyclerView.Adapter<BookListAdapter2.BookViewHolder>() {

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = list[position]
        holder.bind(book, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's XML layout params apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_book_list, parent, false)
        return BookViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * 书籍ViewHolder
     */
    inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so every banner branch sets the tips text, its icon and the
         * visibility of tv_upgrade. A branch that skipped one of these would show values left over
         * from an earlier bind.
         */
        fun bind(bookBean: BookBean, position: Int) {
            // Only position 0 carries the banner. UserManager is queried on each bind, so the
            // banner shows the user's state when the row is bound, not when the adapter was built.
            if (position == 0 && grade > 0) {
                if (UserManager.getInstance().isLoggedOut()) {
                    itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_free_not_login)
                    itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_nopass)
                    itemView.findViewById<TextView>(R.id.tv_upgrade).text = itemView.context.getString(R.string.text_free_goto_login)
                    itemView.findViewById<TextView>(R.id.tv_upgrade).visible()
                    itemView.findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
                        listener?.onLoginClick()
                    }
                } else {
                    // This check runs before the level comparison, so when isTalent and
                    // isTalentActive both hold, the level and keep checks are skipped and no
                    // button is shown.
                    if (UserManager.getInstance().isTalent() && UserManager.getInstance().isTalentActive()) {
                        itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_free_talent)
                        itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_notice)
                        itemView.findViewById<TextView>(R.id.tv_upgrade).gone()
                    } else if (UserManager.getInstance().getLevel() >= grade) {
                        // The failure case needs both isKeepDone false and getKeepLevel below
                        // grade. With grade 3, a keep level of 2 fails, while a keep level of 3 or
                        // isKeepDone true reaches the success text.
                        if (!UserManager.getInstance().isKeepDone() && UserManager.getInstance().getKeepLevel() < grade) {
                            // Talent users get a know-more button and others an upgrade button;
                            // both use the nopass icon.
                            if (UserManager.getInstance().isTalent()) {
                                itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_talent_keep_failed)
                                itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_nopass)
                                itemView.findViewById<TextView>(R.id.tv_upgrade).text = itemView.context.getString(R.string.text_know_more)
                                itemView.findViewById<TextView>(R.id.tv_upgrade).visible()
                                itemView.findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
                                    listener?.onKnowMoreClick()
                                }
                            } else {
                                itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_free_keep_failed)
                                itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_nopass)
                                itemView.findViewById<TextView>(R.id.tv_upgrade).text = itemView.context.getString(R.string.text_free_goto_keep)
                                itemView.findViewById<TextView>(R.id.tv_upgrade).visible()
                                itemView.findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
                                    listener?.onUpgradeClick()
                                }
                            }
                        } else {
                            if (UserManager.getInstance().isTalent()) {
                                itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_free_talent)
                            } else {
                                // The argument is the user's current level, not grade, e.g. level
                                // 4 with grade 3 formats "4" into the tips.
                                itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_free_special_tips, "${UserManager.getInstance().getLevel()}")
                            }
                            itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_notice)
                            itemView.findViewById<TextView>(R.id.tv_upgrade).gone()
                        }
                    } else {
                        // Below grade, talent users reach here only without an active talent
                        // state, which was handled above. They get the keep-failed text and
                        // know-more button, while others get the upgrade text with their level.
                        if (UserManager.getInstance().isTalent()) {
                            itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_talent_keep_failed)
                            itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_nopass)
                            itemView.findViewById<TextView>(R.id.tv_upgrade).text = itemView.context.getString(R.string.text_know_more)
                            itemView.findViewById<TextView>(R.id.tv_upgrade).visible()
                            itemView.findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
                                listener?.onKnowMoreClick()
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.tv_grade_special_tips).text = itemView.context.getString(R.string.text_upgrade_special_tips, "${UserManager.getInstance().getLevel()}")
                            itemView.findViewById<TextView>(R.id.tv_grade_special_tips).setLeftDrawable(R.drawable.noticebar_nopass)
                            itemView.findViewById<TextView>(R.id.tv_upgrade).text = itemView.context.getString(R.string.text_upgrade)
                            itemView.findViewById<TextView>(R.id.tv_upgrade).visible()
                            itemView.findViewById<TextView>(R.id.tv_upgrade).setOnClickListener {
                                listener?.onUpgradeClick()
                            }
                        }
                    }
                }
                // Shown after the branches so the container is visible in every banner state. The
                // else branch hides it so a recycled first row does not carry its banner into
                // other positions.
                itemView.findViewById<ConstraintLayout>(R.id.cl_grade_layout).visible()
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cl_grade_layout).gone()
            }
            itemView.findViewById<ImageView>(R.id.book_cover).loadLabelRound(bookBean.cover)
            itemView.findViewById<TextView>(R.id.book_name).text = bookBean.title
            itemView.findViewById<TextView>(R.id.book_desc).text = bookBean.summary
            itemView.findViewById<TextView>(R.id.book_author).text = bookBean.author
            val price = bookBean.currentPrice
            // With a grade, the price is appended after the grade label and two spaces, and
            // SpanBuilder applies the size and color before writing into book_price.
            if (grade > 0) {
                SpanBuilder.from(itemView.context.getString(R.string.title_special_free, "$grade"))
                    .append("  ")
                    .append(PriceFormatter.format(price))
                    .size(itemView.context.resources.getDimensionPixelSize(R.dimen.sp_12))
                    .color(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    .into(itemView.findViewById<TextView>(R.id.book_price))
            } else {
                // Takes the lower of the two prices, e.g. 30 and 20 give 20.
                val cost = Math.min(price, bookBean.currentPriceForGrowthValue)
                // A cost of zero or below shows the free label instead of a formatted amount.
                if (cost > 0) {
                    itemView.findViewById<TextView>(R.id.book_price).text = PriceFormatter.format(cost)
                } else {
                    itemView.findViewById<TextView>(R.id.book_price).setText(R.string.book_detail_free)
                }
            }
            // The lambda captures this bind's bookBean and replaces the previous row's listener.
            // With a null listener, taps do nothing.
            itemView.findViewById<RelativeLayout>(R.id.rl_book_region).setOnClickListener {
                listener?.onBookClick(bookBean)
            }
        }
    }
}
