/*
 * Shows one lecturer per ViewPager page. Each page inflates a lecturer card and fills in the
 * avatar, name, department and intro from the list entry at that position. The inflated view
 * itself serves as the page key, which isViewFromObject compares and destroyItem removes.
 */
package cn.sylatec.idxyer.subject.biz.detail

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.data.model.SubjectLecturerBean
import app.util.loadCircle

class LecturerPagerAdapter(private val context: Context, private val lecturerList: ArrayList<SubjectLecturerBean>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without a parent, so the root's layout params are not resolved
        // against the container; it is added to the container by hand below.
        val view = LayoutInflater.from(context).inflate(R.layout.item_class_lecturer_list, null)
        val avatarIV = view.findViewById<ImageView>(R.id.class_lecturer_avatar_iv)
        val nameTV = view.findViewById<TextView>(R.id.class_lecturer_name_tv)
        val professionalTV = view.findViewById<TextView>(R.id.class_lecturer_profession_tv)
        val introduceTV = view.findViewById<TextView>(R.id.class_lecturer_introduce_tv)

        val bean = lecturerList[position]

        loadCircle(avatarIV, bean.avatar)
        nameTV.text = bean.name
        professionalTV.text = bean.department
        introduceTV.text = bean.intro

        container.addView(view)

        return view
    }

    /**
     * Compares by equality because instantiateItem returns the page view as its key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The page count follows the list size, so a changed list needs a notify call before the pager
     * sees it.
     */
    override fun getCount(): Int = lecturerList.size

}
