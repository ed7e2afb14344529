/*
 * Moves the highlighted indicator dot when a ViewPager page is selected, keeping the lit index in
 * a Ref.IntRef shared with the dot builder.
 */
package subject.adapter

import android.support.v4.view.ViewPager
import android.widget.ImageView
import cn.sylatec.idxyer.R
import kotlin.jvm.internal.Ref

/**
 * 翻页时切换指示点的选中状态
 */
class PageChangeListener(private val list: ArrayList<ImageView>,
                         private val current: Ref.IntRef): ViewPager.SimpleOnPageChangeListener() {
    /**
     * Both steps are range-checked. For example, with current 0, position 2 and three dots, dot 0
     * is reset, dot 2 is lit, and current becomes 2.
     */
    override fun onPageSelected(position: Int) {
        val size: Int = list.size
        if (current.element in 0 until size) {
            list[current.element].setImageResource(
                R.drawable.bg_cccccc_five_size_five
            )
        }

        if (position in 0 until list.size) {
            current.element = position
            list[position].setImageResource(
                R.drawable.bg_f89d4a_five_size_five
            )
        }
    }
}
