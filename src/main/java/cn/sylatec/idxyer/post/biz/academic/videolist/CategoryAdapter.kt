/*
 * Renders video categories as rows, each with a title and a flow of checkable sub-category tags.
 * The adapter keeps a selected id and a category list. Callers replace either one through the
 * setters and must then call notifyDataSetChanged themselves, because the setters do not. On bind,
 * each row rebuilds its tags from scratch, checks the tag whose id equals the selected id, and
 * forwards tag clicks to the registered CategorySelectionListener.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import app.util2.DensityUtils
import cn.sylatec.core.widget.FlowLayout
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.VideoCategory
import cn.sylatec.idxyer.post.data.model.VideoSubCategory

/**
 * 视频分类弹窗的 adapter
 */
class CategoryAdapter constructor(private var categoryId: Int, private var categoryList: List<VideoCategory>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When this is null, tapping a tag does nothing.
     */
    private var itemListener: CategorySelectionListener? = null

    fun setCategories(categories: List<VideoCategory>) {
        this.categoryList = categories
    }

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    fun setItemListener(listener: CategorySelectionListener?) {
        this.itemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder.createViewHolder(parent)
    }

    override fun getItemCount(): Int = categoryList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryAdapter.CategoryViewHolder) {
            // The selected id and the listener are read at bind time, so a change shows only after
            // the rows are bound again.
            holder.bindCategory(getCategory(position), categoryId, itemListener)
        }
    }

    /**
     * Out-of-range positions give null, which bindCategory skips; with 2 categories, position 2
     * returns null.
     */
    fun getCategory(position: Int): VideoCategory? {
        if (position < 0 || position >= categoryList.size) {
            return null
        }
        return categoryList[position]
    }

    /**
     * 从外部注册点击事件
     */
    interface CategorySelectionListener {
        fun onSubCategorySelected(category: VideoSubCategory)
    }

    private class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object CategoryViewHolderFactory {

            fun createViewHolder(viewGroup: ViewGroup): CategoryViewHolder {
                return CategoryViewHolder(LayoutInflater
                        .from(viewGroup.context).inflate(R.layout.item_video_category, viewGroup, false))
            }
        }

        fun bindCategory(category: VideoCategory?, categoryId: Int, listener: CategorySelectionListener?) {
            // A null category returns early, so a recycled row keeps whatever it showed before.
            category ?: return
            val categoryTitleView = itemView.findViewById<TextView>(ViewIds.item_video_category_tv)
            categoryTitleView.text = category.name
            val categoryTagsView = itemView.findViewById<FlowLayout>(ViewIds.item_video_category_fl)
            // A recycled row still holds the tags from its earlier bind, so they are cleared
            // before the new ones are added.
            categoryTagsView.removeAllViews()
            category.items.forEach { subCategory ->
                val tagView = CheckedTextView(itemView.context)
                tagView.text = subCategory.name
                // The tag is 30dp high, converted to pixels, and its width wraps the text.
                tagView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dp2Px(itemView.context, 30f))
                // There is 12dp of padding on the left and right, and none on top or bottom.
                tagView.setPadding(DensityUtils.dp2Px(itemView.context, 12f), 0, DensityUtils.dp2Px(itemView.context, 12f), 0)
                tagView.maxLines = 1
                tagView.ellipsize = TextUtils.TruncateAt.END
                tagView.gravity = Gravity.CENTER_VERTICAL
                tagView.background = ContextCompat.getDrawable(itemView.context, R.drawable.selector_bg_video_category)
                tagView.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.selector_video_category_text))
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Only a tag whose id matches the selected id is checked; with a selected id of 5,
                // the tag with id 5 is checked in whichever row holds it.
                tagView.isChecked = (categoryId == subCategory.id)
                tagView.setOnClickListener {
                    // The click does not toggle the check itself; the check moves only when the
                    // adapter is bound again with a new id, as VideoCategoryDialog does.
                    listener?.onSubCategorySelected(subCategory)
                }
                categoryTagsView.addView(tagView)
            }

        }
    }
}
