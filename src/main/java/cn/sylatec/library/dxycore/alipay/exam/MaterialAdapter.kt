/*
 * Shows a list of exam goods as RecyclerView rows, each with a cover image and a name. The adapter
 * keeps the caller's list and reads its size and items from it. Each view holder fills its row
 * from one item and that item's position, and the last row of a list longer than three gets extra
 * bottom space.
 */
package cn.sylatec.library.dxycore.alipay.exam

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.R
import image.ImageLoader
import image.transform.HorizontalCutTransform
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import cn.sylatec.library.dxycore.model.ExamGoodsInfo
import cn.sylatec.library.dxycore.utils.DimenUtils
import kotlinx.android.synthetic.main.item_teaching_material.view.*
import java.util.ArrayList

class MaterialAdapter(examGoodsList: ArrayList<ExamGoodsInfo>) : RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder>() {
    /**
     * Holds the same list object the caller passed, so later changes to it show up once the
     * adapter is notified.
     */
    private val materialList: ArrayList<ExamGoodsInfo> = examGoodsList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_teaching_material, parent, false)
        return MaterialViewHolder(view)
    }

    override fun getItemCount(): Int {
        return materialList.size
    }

    override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
        holder.bind(materialList.get(position),position)
    }

    inner class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(goods: ExamGoodsInfo, i: Int) {
            itemView.apply {
                // With no cover URL, no image request is made and the cover view is left as it is.
                if (goods.coverUrl.isNullOrEmpty()) {

                } else {
                    // The cover is cut by HorizontalCutTransform, then given 4dp rounded corners,
                    // and the placeholder shows until the image arrives.
                    val load = ImageLoader.with(context).load(goods.coverUrl)
                            .apply(RequestOptions().transforms(HorizontalCutTransform(),
                                    RoundedCorners(DimenUtils.dp2px(context, 4f))))
                            .placeholder(R.drawable.icon_default_avatar)
                    load.into(iv_book_cover)
                }
                tv_book_name.text = goods.goodsName


                // Only lists of four or more items give their last row a 17dp bottom margin; with
                // five items that is position 4.
                if(materialList.size > 3 && i == (materialList.size - 1)){
                    val ll = itemView.ll_exam_goods_item
                    val params = ll.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = DimenUtils.dp2px(context,17f)
                    itemView.layoutParams = params
                }


            }
        }
    }
}
