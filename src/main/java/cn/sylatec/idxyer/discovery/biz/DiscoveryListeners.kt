/*
 * Defines the click callbacks that DiscoveryAdapter hands to each row holder, one nested interface
 * per page section. DiscoveryTabFragment implements every one of them and turns each call into an
 * activity launch plus a tracking event. The "More" methods open that section's full list.
 */
package cn.sylatec.idxyer.discovery.biz

import cn.sylatec.idxyer.model.BannerItem
import cn.sylatec.idxyer.post.data.model.ForumDetail

interface DiscoveryListeners {

    interface CaseListener {

        fun onCaseClick(id: Long)

        fun onCaseMoreClick()
    }

    interface BookListener {

        fun onEbookMoreClick()

        fun onEbookClick(bookId: String, type: String)
    }

    interface ZoneListener {

        fun onHomeFeedClick()
    }

    interface ShortcutListener {

        /**
         * The index of the tapped shortcut. DiscoveryTabFragment handles indices 0 to 4 and
         * ignores any other.
         */
        fun onShortcutClick(position: Int)
    }

    interface BannerListener {

        fun onBannerClick(bannerItem: BannerItem)
    }


    interface SubjectListener {

        fun onSubjectClick(id: Int, type: String)

        fun onSubjectMoreClick()
    }

    interface TalentListener {

        fun onTalentPostClick(id: Long)

        fun onTalentProfileClick(id: Long)

        fun onTalentMoreClick()
    }

    interface ForumListener {
        fun onForumClick(forum: ForumDetail, position: Int)

        fun onForumMoreClick()
    }
}
