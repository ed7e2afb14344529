/*
 * Fills one course row of a subject detail list from the presenter's posts, or turns the row into
 * an empty-list placeholder when there are no posts. bind picks the post for the adapter position,
 * may hide the divider, sets the course's text, cover, badges and price, wires the click, and
 * sends an exposure event. Views are looked up by id on each access, and the only state held is
 * the post last bound.
 */
package subject.adapter

import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadLabelRound
import app.util.setBackgroundRes
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util3.PicSelector
import analytics.PageEvent
import app.image.NumberFormatter
import book.download.PriceFormatter
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import pair.PairUtils
import kotlin.collections.mapOf

class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  /**
   * This is reassigned on each bind that has posts, and keeps its earlier value when posts are
   * empty.
   */
  private var post: SubjectDetailPostList? = null

  fun bind(mPresenter: SubjectDetailPresenter, position: Int) {
    // An empty posts list sends control to the else branch, which shows the empty tip instead of a
    // course.
    if (mPresenter.posts.size>0) {
    // When there are related tops, adapter positions from 3 onward are one ahead of the posts
    // index, so position 4 reads posts[3]. Below 3, the position and the index match. relatedTops
    // must be non-null here, or the !! throws.
    post = if (mPresenter.relatedTops!!.isNotEmpty() && position >= 3) {
      mPresenter.posts[position - 1]
    } else {
      mPresenter.posts[position]
    }
    val tv_list_empty_tips = itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_list_empty_tips)
    // The empty tip is part of this layout, so it is hidden whenever a post is shown.
    tv_list_empty_tips.gone()

    // With 2 posts, the last of the first three rows is position 1. With 10 posts, it is position
    // 2. Type 1 also needs specialUser to be set.
    if (mPresenter.relatedTops!!.isNotEmpty() && mPresenter.posts!!.isNotEmpty()) {
      // Hide the divider under the last of the first three posts
      if (mPresenter.detail != null && mPresenter.detail!!.type == 0 && position + 1 == Math.min(mPresenter.posts!!.size, 3)) {
        itemView.findViewById<View>(cn.sylatec.idxyer.R.id.line_view).visibility = View.GONE
      } else if (mPresenter.detail != null && mPresenter.detail!!.type == 1 && mPresenter.specialUser != null && position + 1 == Math.min(mPresenter.posts!!.size, 3)) {
        itemView.findViewById<View>(cn.sylatec.idxyer.R.id.line_view).visibility = View.GONE
      }
    }

    if (post != null && post!!.course!=null) {
      val course = post!!.course
      // A stuck post gets the topping icon in front of its title through a span, padded with
      // spaces. Other posts get plain text.
      if (post!!.post?.stick == true) {
        val sb = SpanBuilder.of(" ").image(R.drawable.topping).text("  " + course!!.courseName)
        sb.into(itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_item_title))
      } else {
        itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_item_title).text=course!!.courseName
      }
      itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_item_intro).text=course!!.shortIntro
      itemView.findViewById<ImageView>(cn.sylatec.idxyer.R.id.iv_class_cover).loadLabelRound(PicSelector.helper!!.getUrl(course.picList, false), true)
      // Only enjoyMember 1 shows the member badge, and any other value hides it.
      if (course.enjoyMember == 1) {
        itemView.findViewById<ImageView>(cn.sylatec.idxyer.R.id.iv_enjoy_member).visibility = View.VISIBLE
      } else {
        itemView.findViewById<ImageView>(cn.sylatec.idxyer.R.id.iv_enjoy_member).visibility = View.GONE
      }
      // An activity takes priority. Its name becomes the sale tag, and its price replaces the
      // course's current price.
      if (course.activityInfo != null) {
        itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_sale_tag).text=course.activityInfo!!.activityName
        itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_sale_tag).visibility=View.VISIBLE

        // A missing activity price counts as 0, so it shows 免费 in color_63c8a4 instead of hiding
        // the price.
        val price = course.activityInfo!!.activityPrice ?: 0L
        if (price > 0) {
          val formatPrice = PriceFormatter.formatPrice(price)
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).setTextColor(ContextCompat.getColor(itemView.context,R.color.color_f68f40))
          // The currency sign is sized to 11dp converted to pixels and is followed by the
          // formatted price.
          val sb = SpanBuilder.of("￥").size(DensityUtils.dpToPx(itemView.context, 11f)).text(
              formatPrice.toString())
          sb.into(itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price))

        } else {
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).setTextColor(ContextCompat.getColor(itemView.context,R.color.color_63c8a4))
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).text="免费"
        }
        itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).visibility=View.VISIBLE

        // The course's current price appears as the struck-through original only when it exists
        // and enjoyMember is not 1. Assigning paint.flags replaces any other paint flags with
        // strikethrough alone.
        if (course.currentPrice != null && course.enjoyMember != 1) {
          val originPrice = PriceFormatter.formatPrice(course.currentPrice!!)
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_original_price).text = "￥$originPrice"
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_original_price).paint.flags=Paint.STRIKE_THRU_TEXT_FLAG
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_original_price).visibility=View.VISIBLE
        }else{
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_original_price).visibility=View.GONE
        }
      } else {
        // Without an activity, a null currentPrice hides the price, 0 or less shows 免费, and
        // anything above 0 shows the formatted price in color_f68f40.
        if (course.currentPrice != null) {
          if (course.currentPrice!! > 0) {
            val formatPrice = PriceFormatter.formatPrice(course.currentPrice!!)
            itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).setTextColor(ContextCompat.getColor(itemView.context,R.color.color_f68f40))
            val sb = SpanBuilder.of("￥").size(DensityUtils.dpToPx(itemView.context, 11f)).text(formatPrice.toString())
            sb.into(itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price))
          } else {
            itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).setTextColor(ContextCompat.getColor(itemView.context,R.color.color_63c8a4))
            itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).text="免费"
          }
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).visibility=View.VISIBLE
        } else {
          itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.iv_class_current_price).visibility=View.GONE
        }
        // Without an activity there is no sale tag or original price, so both are hidden to clear
        // values left over from a reused row.
        itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_original_price).visibility=View.GONE
        itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_sale_tag).visibility=View.GONE
      }
      // A null saleCount shows as 0 before the 人购买 suffix.
      itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_class_sale_count).text=NumberFormatter.formatCompact(course.saleCount?:0)+"人购买"
      if (post!!.isNewCollection) {
        itemView.findViewById<ImageView>(cn.sylatec.idxyer.R.id.iv_new_collection).visible()
      }else{
        itemView.findViewById<ImageView>(cn.sylatec.idxyer.R.id.iv_new_collection).gone()
      }
      itemView.setOnClickListener {
        // The click uses this bind's course, and location=26 matches the location sent in the
        // exposure event below.
        UrlJumper.openSchemeUrl(itemView.context,course.courseUrl+"?location=26")
      }
      // The event is sent on every bind of a course row, so a row that is bound again reports
      // again. A null courseType is sent as an empty string.
      PageEvent.newBuilder("app_e_openclass_expose", "").setObjId(course.courseId.toString()).setExt(
              mapOf(
              PairUtils.of("classType", course.courseType ?: ""),
              PairUtils.of("location", 26))).send()
    }
  }else{
      // In the empty state, the row gets the rounded-top background, shows the empty tip and hides
      // the divider.
      itemView.setBackgroundRes(R.drawable.bg_ffffff_eight_top)
      itemView.findViewById<TextView>(cn.sylatec.idxyer.R.id.tv_list_empty_tips).visible()
      itemView.findViewById<View>(cn.sylatec.idxyer.R.id.line_view).visibility=View.GONE
    }
  }

  companion object Factory {

    /**
     * Inflates item_class_post_list against the parent for layout params with attachToRoot false,
     * which leaves attachment to RecyclerView.
     */
    fun create(viewGroup: ViewGroup): CourseViewHolder {
      val view = LayoutInflater.from(viewGroup.context)
          .inflate(R.layout.item_class_post_list, viewGroup, false)
      return CourseViewHolder(view)
    }
  }
}
