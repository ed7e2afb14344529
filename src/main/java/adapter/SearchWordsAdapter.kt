/*
 * Supplies a single row of view type 110 showing hot search words, created as a
 * HotSearchViewHolder and laid out by OpenClassLayoutHelper. The bound flag ties binding to holder
 * creation: createHolder clears it, and bindHolder fills the holder with mLists only on the first
 * bind after that.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.sylatec.core.widget.vlayout.LayoutDelegate
import com.alibaba.android.vlayout.LayoutHelper
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import app.openclass.course.HotSearchViewHolder
import layout.OpenClassLayoutHelper

class SearchWordsAdapter(private val mLists: List<SearchKeyWords.SearchWords>) :
    LayoutDelegate.LayoutDelegateAdapter<RecyclerView.ViewHolder>() {

    /**
     * Kept on the adapter rather than the holder; with one row there is one holder to track.
     */
    private var bound = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as HotSearchViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return OpenClassLayoutHelper()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): HotSearchViewHolder {
        bound = false
        return HotSearchViewHolder.create(parent)
    }

    fun bindHolder(holder: HotSearchViewHolder, position: Int) {
        // Later binds without a new holder leave the holder as it is, even if the contents behind
        // mLists have changed.
        if (!bound) {
            holder.bindHotWords(mLists)
            bound = true
        }
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int = 110
}
