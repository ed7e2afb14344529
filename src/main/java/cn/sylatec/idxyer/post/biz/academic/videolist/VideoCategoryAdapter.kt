/*
 * Shows video subcategories as checkable text items, checks the one whose id equals selectedId and
 * reports taps through OnCategoryClickListener. A tap does not change the selection here; a caller
 * must call setSelectedId and then notify the adapter for the check marks to move.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.VideoSubCategory

class VideoCategoryAdapter(categoryList: List<VideoSubCategory>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at the same default as AcademicVideoListAdapter and VideoTabPresenter.
     */
    private var selectedId = 1101
    var categories: List<VideoSubCategory> = categoryList
        private set
    private var listener: OnCategoryClickListener? = null

    /**
     * The listener is handed to each holder at bind time, so a new one only reaches rows bound
     * afterwards.
     */
    fun setListener(listener: OnCategoryClickListener?) {
        this.listener = listener
    }

    fun getSelectedId(): Int {
        return selectedId
    }

    fun setSelectedId(selectedId: Int) {
        this.selectedId = selectedId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoCategoryViewHolder.Factory.create(parent)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoCategoryViewHolder)
            holder.bind(getCategory(position), selectedId, listener)
    }

    /**
     * Returns null outside 0 until size. The return inside apply exits getCategory itself because
     * apply is inline.
     */
    fun getCategory(position: Int): VideoSubCategory? {
        categories.apply {
            if (position in 0 until size)
                return get(position)
        }
        return null
    }

    private class VideoCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(category: VideoSubCategory?, selectedId: Int, listener: OnCategoryClickListener?) {
            // A null category leaves the recycled view exactly as its last bind set it.
            category?.apply {
                itemView.findViewById<CheckedTextView>(R.id.item_video_category_tv).text = name
                // Compared on every bind, so a rebind after setSelectedId is what refreshes the
                // check state.
                itemView.findViewById<CheckedTextView>(R.id.item_video_category_tv).isChecked = selectedId == category.id
                itemView.findViewById<CheckedTextView>(R.id.item_video_category_tv).setOnClickListener {
                    listener?.onCategoryClick(category)
                }
            }
        }

        companion object Factory {

            fun create(viewGroup: ViewGroup): VideoCategoryViewHolder {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_recommend_video_category, viewGroup, false)
                return VideoCategoryViewHolder(view)
            }
        }
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(category: VideoSubCategory)
    }
}
