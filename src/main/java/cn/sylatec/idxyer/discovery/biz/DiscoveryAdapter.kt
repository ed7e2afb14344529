/*
 * Shows the discovery page as one RecyclerView list whose rows all come from DiscoveryPresenter.
 * getItemCount, getItemViewType and onBindViewHolder all read the presenter, so its item list is
 * the only source of what is on screen. Each row's integer type picks the holder class in
 * onCreateViewHolder and, in onBindViewHolder, the type its data is cast to. The click listeners
 * are stored through setters and handed to holders only at bind time, so they must be set before
 * the list first binds or the holders receive null.
 */
package cn.sylatec.idxyer.discovery.biz

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import discovery.holder.BannerAdHolder
import discovery.holder.BookListHolder
import discovery.holder.CaseLibHolder
import discovery.holder.FootHolder
import discovery.holder.LastReadBoardsViewHolder
import discovery.holder.TalentViewHolder
import discovery.holder.TopBoardsViewHolder
import discovery.holder.TopSubjectViewHolder
import cn.sylatec.idxyer.discovery.data.model.DiscoveryPageBean
import cn.sylatec.idxyer.model.BannerItem
import cn.sylatec.idxyer.model.TopSubject
import cn.sylatec.idxyer.post.data.model.ForumDetail
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.idxyer.user.data.model.TalentList.TalentItem
import cn.sylatec.idxyer.book.model.BookBean

class DiscoveryAdapter(private val discoveryTabPresenter: DiscoveryPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type codes. The presenter's item.type must be one of these, because the same code both
     * creates the holder and picks the cast in bind.
     */
    companion object {

        const val SHORT_CUT_LIST = 1 //快捷入口
        const val LAST_READ_BOARDS = 2 //阅读过的版块
        const val CASE_LIB = 3
        const val BANNER = 4
        const val TOP_SUBJECT = 5 //头部话题
        const val TALENT_USERS = 6
        const val EBOOKS = 7
        const val HOME_FEEDS = 8
    }

    /**
     * Each listener stays null until its setter runs and is passed to the holders as it is, null
     * included.
     */
    private var forumListener: DiscoveryListeners.ForumListener? = null
    private var shortcutListener: DiscoveryListeners.ShortcutListener? = null
    private var talentListener: DiscoveryListeners.TalentListener? = null
    private var caseListener: DiscoveryListeners.CaseListener? = null
    private var bannerListener: DiscoveryListeners.BannerListener? = null
    private var zoneListener: DiscoveryListeners.ZoneListener? = null
    private var bookListener: DiscoveryListeners.BookListener? = null
    private var subjectListener: DiscoveryListeners.SubjectListener? = null

    fun setShortcutListener(shortcutListener: DiscoveryListeners.ShortcutListener) {
        this.shortcutListener = shortcutListener
    }

    fun setSubjectListener(subjectListener: DiscoveryListeners.SubjectListener) {
        this.subjectListener = subjectListener
    }

    fun setTalentListener(talentListener: DiscoveryListeners.TalentListener) {
        this.talentListener = talentListener
    }

    fun setForumListener(forumListener: DiscoveryListeners.ForumListener) {
        this.forumListener = forumListener
    }

    fun setCaseListener(caseListener: DiscoveryListeners.CaseListener) {
        this.caseListener = caseListener
    }

    fun setBookListener(bookListener: DiscoveryListeners.BookListener) {
        this.bookListener = bookListener
    }

    fun setBannerListener(bannerListener: DiscoveryListeners.BannerListener) {
        this.bannerListener = bannerListener
    }

    fun setZoneListener(zoneListener: DiscoveryListeners.ZoneListener) {
        this.zoneListener = zoneListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SHORT_CUT_LIST -> {
                TopBoardsViewHolder.create(parent)
            }
            LAST_READ_BOARDS -> {
                LastReadBoardsViewHolder.create(parent)
            }
            CASE_LIB -> {
                CaseLibHolder.create(parent)
            }
            BANNER -> {
                BannerAdHolder.create(parent)
            }
            TOP_SUBJECT -> {
                TopSubjectViewHolder.create(parent)
            }
            TALENT_USERS -> {
                TalentViewHolder.create(parent)
            }
            EBOOKS -> {
                BookListHolder.create(parent)
            }
            else -> {
                FootHolder.create(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return discoveryTabPresenter.itemCount
    }

    /**
     * Casts both the holder and listItem.data by the row type. If the presenter pairs a type with
     * data of another shape, the cast throws ClassCastException. A type outside 1 to 8 matches no
     * branch and leaves its FootHolder unbound.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val listItem = discoveryTabPresenter.getItem(position)
        when (listItem.type) {
            SHORT_CUT_LIST -> {
                val viewHolder = vh as TopBoardsViewHolder
                viewHolder.bind(listItem.data as MutableList<DiscoveryPageBean.ShortCut>, shortcutListener)
            }

            LAST_READ_BOARDS -> {
                val viewHolder = vh as LastReadBoardsViewHolder
                viewHolder.bind(listItem.data as MutableList<ForumDetail>, forumListener)
            }

            CASE_LIB -> {
                val viewHolder = vh as CaseLibHolder
                viewHolder.bind(listItem.data as List<CasePostItem>, caseListener)
            }

            BANNER -> {
                val viewHolder = vh as BannerAdHolder
                viewHolder.bind(listItem.data as BannerItem, bannerListener)
            }

            TOP_SUBJECT -> {
                val viewHolder = vh as TopSubjectViewHolder
                viewHolder.bind(listItem.data as List<TopSubject>, subjectListener)
            }

            TALENT_USERS -> {
                val viewHolder = vh as TalentViewHolder
                viewHolder.bind(listItem.data as MutableList<TalentItem>, talentListener)
            }

            EBOOKS -> {
                val viewHolder = vh as BookListHolder
                viewHolder.bindBooks(listItem.data as List<BookBean>, bookListener)
            }
            HOME_FEEDS -> {
                val viewHolder = vh as FootHolder
                viewHolder.bind(zoneListener)
            }
        }
    }

    /**
     * Reads the same presenter item as onBindViewHolder, so the type used to create a holder
     * always matches the one used to bind it, unless the list changes between the two calls.
     */
    override fun getItemViewType(position: Int): Int {
        return discoveryTabPresenter.getItem(position).type
    }
}
