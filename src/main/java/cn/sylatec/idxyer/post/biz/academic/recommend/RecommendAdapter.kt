/*
 * Turns the recommend presenter's items into RecyclerView rows. getItemViewType picks a row kind
 * from the presenter's operation event or from each item's entityType and quote,
 * onCreateViewHolder maps that kind to a holder, and onBindViewHolder fills the event and
 * preference holders from presenter state. The adapter keeps no items of its own: count and items
 * are read from the presenter on each call, so a presenter change shows only after a notify call.
 */
package cn.sylatec.idxyer.post.biz.academic.recommend

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import account.UserManager
import app.academic.follow.AcademicItemHolder
import app.academic.follow.AcademicItemHolder2
import app.academic.follow.AcademicVideoViewHolder
import app.academic.follow.AdvertHolder
import app.academic.follow.CircleEventHolder
import app.academic.follow.DefaultItemHolder
import app.academic.follow.ImageEventHolder
import app.academic.follow.LastSeeingHolder
import app.academic.follow.PreferenceSettingHolder
import app.academic.follow.RecommendBasePostHolder
import app.academic.follow.RecommendUsersViewHolder
import app.academic.follow.ReplyItemHolder
import app.academic.follow.SubjectItemHolder
import app.academic.follow.VideoPostHolder
import app.academic.follow.VoteItemHolder
import app.academic.follow.WelcomeHolder
import cn.sylatec.idxyer.post.biz.academic.AcademicItemAdapter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

internal class RecommendAdapter(academicPresenter: RecommendPresenter) : AcademicItemAdapter() {

    /**
     * Sole source of the count, the items, the operation event and both preference settings.
     */
    private var presenter: RecommendPresenter = academicPresenter

    companion object {
        /**
         * Both preference kinds share PreferenceSettingHolder, and binding tells them apart by
         * itemViewType. Their values lie outside 0..13, so they never clash with the kinds below.
         */
        const val VIEW_TYPE_PREFERENCE_ITEM = 23
        const val VIEW_TYPE_UNLIKE_PREFERENCE_ITEM = 369

        /** The other row kinds of the recommend list. */
        const val DEFAULT_ITEM = 0
        const val ACADEMIC_ITEM = 1
        const val POST_ITEM = 2
        const val POST_VIDEO_ITEM = 3
        const val REPLY_ITEM = 4
        const val VOTE_ITEM = 5
        const val VIDEO_ITEM = 6
        const val ADVERT_ITEM = 7
        const val SUBJECT_ITEM = 8
        const val RECOMMEND_USERS_ITEM = 9
        const val OPERATION_EVENT_ITEM_IMAGE = 10
        const val OPERATION_EVENT_ITEM_CIRCLE = 11
        const val LAST_SEEING_POSITION_ITEM = 12
        const val WELCOME_POSITION_ITEM = 13
    }

    override fun getItemCount(): Int {
		return presenter.getItemCount()
	}

	override fun getItem(position: Int): AcademicItemBean? {
		return presenter.getItemAt(position)
	}

	/**
	 * Row 0 is the event banner only while an event exists and showTab is false; otherwise the
	 * presenter's item decides. Example: entityType 1 with no quote and isMediaVideo false gives
	 * POST_ITEM (2), and the same item with a quote gives REPLY_ITEM whatever its media flag.
	 */
	override fun getItemViewType(position: Int): Int {
		return when {
			presenter.operationEvent != null && !presenter.showTab && position == 0 -> {
				val event = presenter.operationEvent!!
				// Event type 1 gives the image banner; any other type gives the circle banner.
				if (event.type == 1) OPERATION_EVENT_ITEM_IMAGE else OPERATION_EVENT_ITEM_CIRCLE
			}

			else -> {
				presenter.getItemAt(position)?.let {
					when (it.entityType) {
						3, 4, 5 -> ACADEMIC_ITEM
						13 -> if (it.isMediaVideo) VIDEO_ITEM else VOTE_ITEM
						11, 12 -> ADVERT_ITEM
						1 -> {
							when (it.quote) {
								null -> if (it.isMediaVideo) POST_VIDEO_ITEM else POST_ITEM
								else -> REPLY_ITEM
							}
						}

						14 -> ACADEMIC_ITEM
						15 -> SUBJECT_ITEM
						20 -> RECOMMEND_USERS_ITEM
						21, 110 -> {
                            VIEW_TYPE_PREFERENCE_ITEM
                        }
						100 -> LAST_SEEING_POSITION_ITEM

                        111 -> {
                            VIEW_TYPE_UNLIKE_PREFERENCE_ITEM
                        }
                        112 -> WELCOME_POSITION_ITEM

						else -> DEFAULT_ITEM
					}
				} ?: DEFAULT_ITEM
			}
		}
	}

	/**
	 * Any unmatched view type, DEFAULT_ITEM included, gets DefaultItemHolder, so every kind
	 * getItemViewType returns yields a holder.
	 */
	override fun onCreateViewHolder(itemView: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			ACADEMIC_ITEM -> AcademicItemHolder.create(itemView)
			POST_ITEM -> RecommendBasePostHolder.create(itemView)
			POST_VIDEO_ITEM -> VideoPostHolder.create(itemView)
			REPLY_ITEM -> ReplyItemHolder.create(itemView)
			VOTE_ITEM -> VoteItemHolder.create(itemView)
			VIDEO_ITEM -> AcademicVideoViewHolder.create(itemView)
			RECOMMEND_USERS_ITEM -> RecommendUsersViewHolder.create(itemView)
			VIEW_TYPE_PREFERENCE_ITEM, VIEW_TYPE_UNLIKE_PREFERENCE_ITEM -> PreferenceSettingHolder.create(itemView)
			ADVERT_ITEM -> AdvertHolder.create(itemView)
			OPERATION_EVENT_ITEM_IMAGE -> ImageEventHolder.create(itemView)
			OPERATION_EVENT_ITEM_CIRCLE -> CircleEventHolder.create(itemView)
			LAST_SEEING_POSITION_ITEM -> LastSeeingHolder.create(itemView)
            WELCOME_POSITION_ITEM -> WelcomeHolder.create(itemView)

			else -> DefaultItemHolder.create(itemView)
		}
	}

	/**
	 * Only the banner, AcademicItemHolder2 and preference holders get a bind call here. The
	 * banners bind only while operationEvent is non-null.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is ImageEventHolder ->
				presenter.operationEvent?.let {
					holder.setPresenter(listener)
					holder.bindEvent(it)
				}
			is CircleEventHolder ->
				presenter.operationEvent?.let {
					holder.setPresenter(listener)
					holder.bindEvent(it)
				}

			is AcademicItemHolder2 -> {
				holder.setListener(listener)
				holder.bindItem(presenter.getItemAt(position))
			}
			is PreferenceSettingHolder -> {
				holder.setListener(listener)
                val viewType = holder.itemViewType
				// Passes the row kind, the current user id as text and the setting for that kind:
				// the normal kind reads preferenceSetting, the unlike kind reads
				// unlikePreferenceSetting.
				holder.bindSetting(viewType, UserManager.getInstance().userId.toString(), when (holder.itemViewType) {
                    VIEW_TYPE_PREFERENCE_ITEM -> presenter.preferenceSetting
					else -> presenter.unlikePreferenceSetting
				})
			}
		}
	}
}
