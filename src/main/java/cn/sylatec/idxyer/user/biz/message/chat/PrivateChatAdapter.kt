/*
 * Binds private chat messages to four row layouts, chosen per item by whether the current user
 * sent it and whether its type is 1 (emotion image) or anything else (text). Items enter only
 * through setItems, which can clear, append or prepend a batch and reports the exact changed
 * ranges to the RecyclerView. Every row runs MessageViewHolder.bind for the shared date header and
 * avatar, then its subclass's bindBody for the message body. Long presses and report taps pass the
 * row's layout position to the MessageOperationListener, so setOperationListener has to be called
 * before any row can be acted on.
 */
package cn.sylatec.idxyer.user.biz.message.chat

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.PageEvent
import account.UserManager
import app.image.EmotionTextHelper
import app.image.EmotionUtils
import app.image.UserBadges
import app.util.gone
import app.util.loadCircle
import app.util.loadRound
import app.util.visible
import app.util2.DensityUtils
import app.util2.TimeFormatter
import app.util2.WebTextUtils
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.user.data.model.PrivateChatItem
import java.util.Date

/**
 * @className: PrivateChatAdapter
 *
 */
class PrivateChatAdapter(private val privateChatPresenter: PrivateChatPresenter) : RecyclerView.Adapter<PrivateChatAdapter.MessageViewHolder>() {

    /**
     * View type codes returned by getItemViewType and mapped back to holder classes in
     * onCreateViewHolder; the two must stay in step.
     */
    private val typeMe = 1
    private val typeOther = 2
    private val typeMeEmotion = 3
    private val typeOtherEmotion = 4

    /**
     * Backing list for every row; positions handed to MessageOperationListener index into this
     * list.
     */
    val items: MutableList<PrivateChatItem> = mutableListOf()
    /**
     * Badge drawable shown on every OtherTextViewHolder row; 0 hides the badge.
     */
    private var otherIconRes = 0

    /**
     * Optionally clears the list, then adds the batch either at the end (isOnline) or at the
     * front, notifying only the affected range so existing rows are not rebound.
     */
    fun setItems(list: List<PrivateChatItem>, otherIconRes: Int, refresh: Boolean, isOnline: Boolean = false) {
        // With refresh, the removal is reported as a range from 0 to the old size before anything
        // is inserted, so the notified counts match the list at each step.
        if (refresh) {
            val removedCount = this.items.size
            this.items.clear()
            this@PrivateChatAdapter.notifyItemRangeRemoved(0, removedCount)
        }
        if (isOnline) {
            val insertStart = this.items.size
            this.items.addAll(list)
            // The whole appended batch is reported, starting at the previous end of the list.
            this@PrivateChatAdapter.notifyItemRangeInserted(insertStart, list.size)
        } else {
            // Prepending shifts existing rows down: with 5 rows and a batch of 3, the new items
            // take positions 0 to 2 and the old ones move to 3 to 7.
            this.items.addAll(0, list)
            this@PrivateChatAdapter.notifyItemRangeInserted(0, list.size)
        }

        this.otherIconRes = otherIconRes
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return if (viewType == typeMe) {
            SelfTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_me, parent, false))
        } else if (viewType == typeOther) {
            OtherTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_other, parent, false))
        } else if (viewType == typeMeEmotion) {
            SelfEmotionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_me_emotion, parent, false))
        } else if (viewType == typeOtherEmotion) {
            OtherEmotionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_other_emotion, parent, false))
        } else {
            // Any view type other than the four codes throws here, so a new type needs a branch
            // both here and in getItemViewType.
            throw NullPointerException("not find view holder match viewType = $viewType")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.isSelf) {
            // Item type 1 selects an emotion layout; every other type value falls through to the
            // text layout for that sender.
            if (item.type == 1) {
                typeMeEmotion
            } else {
                typeMe
            }
        } else {
            if (item.type == 1) {
                typeOtherEmotion
            } else {
                typeOther
            }
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Must be set through setOperationListener before the first long-press menu choice or report
     * tap, or reading it throws an uninitialized-property exception.
     */
    private lateinit var mPrivateChatOperationListener: MessageOperationListener

    fun setOperationListener(listener: MessageOperationListener) {
        this.mPrivateChatOperationListener = listener
    }

    abstract inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnLongClickListener {

        private val mDateView = itemView.findViewById<TextView>(R.id.message_detail_date_tv)

        override fun onLongClick(v: View?): Boolean {
            // The row's context is cast directly, so the adapter has to be hosted in an
            // AppCompatActivity for the bottom sheet to get a fragment manager.
            val context = itemView.context as AppCompatActivity
            DUIBottomSheetListDialog.Builder()
                    .setItemsFromResource(if (isSelfMessage()) R.array.message_operation_array else R.array.message_other_operation_array, DialogInterface.OnClickListener { _, i ->
                        when (i) {
                            // The chosen index is a position in whichever string array was picked
                            // above: 0 copy, 1 recall, 2 report; any other index does nothing.
                            0 -> {
                                mPrivateChatOperationListener.onCopy(layoutPosition)
                            }
                            1 -> {
                                mPrivateChatOperationListener.onRecall(layoutPosition)
                            }
                            2 -> {
                                mPrivateChatOperationListener.onReport(layoutPosition)
                            }
                        }
                    })
                    .show(context.supportFragmentManager)
            // The analytics event fires when the sheet opens, not when an option is picked;
            // returning true consumes the long press.
            PageEvent.newBuilder("app_e_message_private_click", "app_p_message_private_letter").send()
            return true
        }

        fun bind(item: PrivateChatItem) {
            // A showLongTime of 0 means the row has no date header; any other value is treated as
            // epoch milliseconds.
            if (item.showLongTime != 0L) {
                mDateView.visible()
                mDateView.text = TimeFormatter.formatDate(Date(item.showLongTime), "yyyy年MM月dd日 HH:mm")
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                // The first row gets a 24dp top margin and all later rows 8dp, with 16dp below the
                // header in both cases.
                if (position != 0) {
                    layoutParams.setMargins(0, DensityUtils.dpToPx(itemView.context, 8f), 0, DensityUtils.dpToPx(itemView.context, 16f))
                } else {
                    layoutParams.setMargins(0, DensityUtils.dpToPx(itemView.context, 24f), 0, DensityUtils.dpToPx(itemView.context, 16f))
                }
                // Fresh layout params are assigned on every bind, so recycled rows never keep the
                // margins of their previous position.
                mDateView.layoutParams = layoutParams
            } else {
                mDateView.gone()
            }

            // The username is captured at bind time, so the avatar click opens the profile of the
            // item this holder was last bound to.
            val username = item.infoUsername
            getAvatarView().setOnClickListener {
                PageEvent.newBuilder("app_e_click_message_detail_profile", "app_p_message_main").send()
                PageEvent.newBuilder("app_e_username", "app_p_message_private_letter").setValue(username).send()
                ProfileActivity.start(itemView.context, username)
            }
            getAvatarView().loadCircle(item.infoAvatar)
            bindBody(item)
        }

        abstract fun isSelfMessage(): Boolean

        abstract fun getAvatarView(): ImageView

        abstract fun bindBody(item: PrivateChatItem)
    }

    inner class SelfTextViewHolder(itemView: View) : MessageViewHolder(itemView) {

        private val avatarView = itemView.findViewById<ImageView>(R.id.item_message_me_avatar_iv)
        private val bodyView = itemView.findViewById<TextView>(R.id.item_message_me_body_tv)

        init {
            itemView.findViewById<TextView>(R.id.item_message_me_body_tv).setOnLongClickListener(this)
        }

        override fun getAvatarView(): ImageView {
            return avatarView
        }

        override fun bindBody(item: PrivateChatItem) {
            // The badge comes from the logged-in user rather than from the item, so every self row
            // shows the same badge.
            val icon = UserBadges.resolver.iconForUser(UserManager.getInstance().getUser())
            if (icon != null) {
                itemView.findViewById<ImageView>(R.id.item_message_me_icon).setImageResource(icon)
                itemView.findViewById<ImageView>(R.id.item_message_me_icon).visible()
            } else {
                itemView.findViewById<ImageView>(R.id.item_message_me_icon).gone()
            }

            var body = WebTextUtils.trimHtmlBreaks(item.body)
            // A one-character body is padded with four spaces, so "a" becomes "a    " before it is
            // rendered.
            if (body.length == 1) {
                body = "$body    "
            }
            // Image tags followed by a line break are removed together first, then any remaining
            // image tags: "hi<img src=x><br />yo" becomes "hiyo".
            body = Regex("<img[^>]+><br />").replace(body, "")
            body = Regex("<img[^>]+>").replace(body, "")
            // The link color comes from a different resource than the one OtherTextViewHolder uses
            // for incoming text.
            val linkColor = ContextCompat.getColor(itemView.context, R.color.color_ffffff)
            EmotionTextHelper.setEmotionText(itemView.context, getBodyView(), body, linkColor)
        }

        override fun isSelfMessage(): Boolean {
            return true
        }

        fun getBodyView(): TextView {
            return bodyView
        }
    }

    inner class OtherTextViewHolder(itemView: View) : MessageViewHolder(itemView) {

        private val avatarView = itemView.findViewById<ImageView>(R.id.item_message_other_avatar_iv)
        private val bodyView = itemView.findViewById<TextView>(R.id.item_message_other_body_tv)

        init {
            itemView.findViewById<TextView>(R.id.item_message_other_body_tv).setOnLongClickListener(this)
        }

        override fun getAvatarView(): ImageView {
            return avatarView
        }

        override fun bindBody(item: PrivateChatItem) {
            // otherIconRes is one value for the whole adapter, so every incoming text row shows
            // the same badge or none.
            if (otherIconRes != 0) {
                itemView.findViewById<ImageView>(R.id.item_message_other_icon).setImageResource(otherIconRes)
                itemView.findViewById<ImageView>(R.id.item_message_other_icon).visible()
            } else {
                itemView.findViewById<ImageView>(R.id.item_message_other_icon).gone()
            }

            var body = WebTextUtils.trimHtmlBreaks(item.body)
            if (body.length == 1) {
                body = "$body    "
            }
            body = Regex("<img[^>]+><br />").replace(body, "")
            body = Regex("<img[^>]+>").replace(body, "")
            val linkColor = ContextCompat.getColor(itemView.context, R.color.color_7c5dc7)
            EmotionTextHelper.setEmotionText(itemView.context, getBodyView(), body, linkColor)
            val warningLayout = itemView.findViewById<LinearLayout>(R.id.item_message_warning_ll)
            // The report listener is reassigned on each bind and reads layoutPosition only when
            // tapped, so it reports the row's current position even after earlier rows were
            // inserted.
            if (item.isWarning) {
                warningLayout.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_message_warning_report_tv).setOnClickListener {
                    mPrivateChatOperationListener.onReport(layoutPosition)
                    PageEvent.newBuilder("app_e_message_private_report", "app_p_message_private_letter").send()
                }
            } else {
                warningLayout.gone()
            }
        }

        override fun isSelfMessage(): Boolean {
            return false
        }

        fun getBodyView(): TextView {
            return bodyView
        }
    }

    inner class SelfEmotionViewHolder(itemView: View) : MessageViewHolder(itemView) {

        private val avatarView = itemView.findViewById<ImageView>(R.id.item_message_me_emotion_avatar_iv)
        private val emotionView = itemView.findViewById<ImageView>(R.id.item_message_me_emotion_iv)

        init {
            itemView.findViewById<ImageView>(R.id.item_message_me_emotion_iv).setOnLongClickListener(this)
        }

        override fun getAvatarView(): ImageView {
            return avatarView
        }

        override fun bindBody(item: PrivateChatItem) {
            // The HTML body is flattened to plain text to look up a built-in emotion drawable; if
            // none matches, the raw item.body is loaded as an image instead.
            val body = WebTextUtils.toSpanned(item.body).toString()
            val emotionDrawable = EmotionUtils.getDrawableFromUrl(itemView.context, body)
            if (emotionDrawable != null) {
                getEmotionView().setImageDrawable(emotionDrawable)
            } else {
                getEmotionView().loadRound(item.body, 0, true)
            }
        }

        override fun isSelfMessage(): Boolean {
            return true
        }

        fun getEmotionView(): ImageView {
            return emotionView
        }
    }

    inner class OtherEmotionViewHolder(itemView: View) : MessageViewHolder(itemView) {

        private val avatarView = itemView.findViewById<ImageView>(R.id.item_message_other_emotion_avatar_iv)
        private val emotionView = itemView.findViewById<ImageView>(R.id.item_message_other_emotion_iv)
        /**
         * The warning views are looked up once per holder here, while OtherTextViewHolder finds
         * its warning views on every bind.
         */
        private val mMessageWarningLL = itemView.findViewById<LinearLayout>(R.id.item_message_other_emotion_warning_ll)
        private val reportView = itemView.findViewById<TextView>(R.id.item_message_other_emotion_report_tv)

        init {
            itemView.findViewById<ImageView>(R.id.item_message_other_emotion_iv).setOnLongClickListener(this)
        }

        override fun getAvatarView(): ImageView {
            return avatarView
        }

        override fun bindBody(item: PrivateChatItem) {
            val body = WebTextUtils.toSpanned(item.body).toString()
            val emotionDrawable = EmotionUtils.getDrawableFromUrl(itemView.context, body)
            if (emotionDrawable != null) {
                getEmotionView().setImageDrawable(emotionDrawable)
            } else {
                getEmotionView().loadRound(item.body, 0, true)
            }
            if (item.isWarning) {
                mMessageWarningLL.visibility = View.VISIBLE
                reportView.setOnClickListener {
                    mPrivateChatOperationListener.onReport(layoutPosition)
                    PageEvent.newBuilder("app_e_message_private_report", "app_p_message_private_letter").send()
                }
            } else {
                mMessageWarningLL.gone()
            }
        }

        override fun isSelfMessage(): Boolean {
            return false
        }

        fun getEmotionView(): ImageView {
            return emotionView
        }
    }

    /**
     * Every position passed to these callbacks is a layout position into items at the moment of
     * the user action.
     */
    interface MessageOperationListener {
        fun onCopy(position: Int)
        fun onRecall(position: Int)
        fun onReport(position: Int)
    }
}
