/*
 * Highlights the selected page's indicator dot and resets every other dot.
 */
package openclass.comment

import android.support.v4.view.ViewPager
import android.widget.ImageView
import app.application.R

class DotIndicatorListener(private val dots: ArrayList<ImageView>) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        dots.forEach {
            it.setImageResource(R.drawable.bg_e6e6e6_corners_two)
        }
        // If the position is out of range or the list is empty, every dot is left unhighlighted.
        if (position in 0 until dots.size) {
            dots[position].setImageResource(R.drawable.bg_7c5dc7_corners_two)
        }
    }
}
