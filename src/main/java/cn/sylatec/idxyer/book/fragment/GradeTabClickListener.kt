/*
 * Opens the book list for this grade and logs a click event whose user_lv parameter is the grade.
 */
package cn.sylatec.idxyer.book.fragment

import android.view.View
import analytics.PageEvent
import cn.sylatec.idxyer.book.activity.BookListActivity

internal class GradeTabClickListener(private val grade: Int, private val fragment: BookCategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        BookListActivity.startByGrade(fragment.context, grade)
        PageEvent.newBuilder("app_e_lv_free_list", "app_p_ebook_library")
            .params(mapOf("user_lv" to grade))
            .track()
    }
}
