/*
 * Hosts the favorite-course list screen: start launches this activity, and onCreate sets the
 * layout and then places a new FavoriteCourseFragment into its container.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import application.R
import cn.sylatec.core.base.ui.BaseActivity

class FavoriteCourseActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FavoriteCourseActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_course)
        detachView()
    }

    private fun detachView() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = FavoriteCourseFragment.newInstance()
        ft.replace(R.id.fravorite_course_fragment, fragment)
        // Allowing state loss lets the commit go through even after state has been saved, but the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss()
    }
}
