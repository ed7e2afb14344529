/*
 * Shows a centered dialog with a transparent background that pages through one GradeRightsFragment
 * per GradeRightItem. The two factory methods put the item list, style, start index and rights
 * flag (and optionally a tips text and a level) into the arguments Bundle. onCreateView reads
 * these back, builds one page per item and opens the pager at the given index. The window is sized
 * from the activity's display: full width and 65% of the height.
 */
package cn.sylatec.idxyer.user.biz.person

import android.graphics.Point
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import account.UserManager
import app.userlist.GradeRightsPagerAdapter as RightsPagerAdapter
import app.util2.AppConstants
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.R

class GradeRightsDialog : BaseDialogFragment() {

    companion object {
        /**
         * Leaves out NORIGHTSTIPS and RIGHTLEVEL, so onCreateView reads a null tips text and a
         * level of 0.
         */
        fun newInstance(dataList: ArrayList<GradeRightItem>, style: Int, index: Int,
                        hasRights: Boolean): GradeRightsDialog {
            val instance = GradeRightsDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("DATALIST", dataList)
            bundle.putInt("STYLE", style)
            bundle.putInt("INDEX", index)
            bundle.putBoolean("HASRIGHTS", hasRights)
            instance.arguments = bundle
            return instance
        }

        fun newInstanceWithTips(dataList: ArrayList<GradeRightItem>, style: Int,
                                index: Int, hasRights: Boolean, noRightsTips: String?, rightLevel: Int): GradeRightsDialog {
            val instance = GradeRightsDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("DATALIST", dataList)
            bundle.putInt("STYLE", style)
            bundle.putInt("INDEX", index)
            bundle.putBoolean("HASRIGHTS", hasRights)
            bundle.putString("NORIGHTSTIPS", noRightsTips)
            bundle.putInt("RIGHTLEVEL", rightLevel)
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * Must run before the dialog is created so that the no-title flag and BottomDialogStyle take
     * effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //可定义dialog的显示样式，全屏，半屏等
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    private lateinit var viewPager: ViewPager

    private lateinit var pagerAdapter: RightsPagerAdapter

    /*
     * 0 等级权益样式
     * 1 达人权益样式
     * */
    private var style = 0

    private var currentIndex = 0

    /**
     * Pages handed to the pager adapter, one per entry of rightItems, in list order.
     */
    private val fragments = ArrayList<GradeRightsFragment>()

    private var rightItems = ArrayList<GradeRightItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val window = dialog.window //得到dialog的来源Window
        // 居中显示
        window.setGravity(Gravity.CENTER)
        val wlp = window.attributes

        //设置窗口样式
        wlp.windowAnimations = android.R.style.Animation_Dialog

        //设置点击外围取消
        dialog.setCanceledOnTouchOutside(true)

        //设置弹窗背景透明
        window.setBackgroundDrawableResource(R.color.transparent)

        //设置window参数
        val attributes = window.attributes
        // With no activity the display is null, the point stays at 0,0, and width and height both
        // become 0.
        val defaultDisplay = activity?.windowManager?.defaultDisplay
        val point = Point()
        defaultDisplay?.getSize(point)

        attributes.width = point.x
        // For example, a display 1920 pixels tall gives a window 1248 pixels high.
        attributes.height = (point.y * 0.65).toInt()

        dialog.window.attributes = attributes //设置生效
        val contentView = inflater.inflate(R.layout.dialog_grade_rights, container, false)
        contentView.apply {
            viewPager = findViewById(R.id.grade_rights_view_pager)
            viewPager.pageMargin = resources.getDimensionPixelOffset(R.dimen.grade_card_padding)
        }

        arguments?.apply {
            if (rightItems.isNotEmpty()) {
                rightItems.clear()
            }
            // Replaces the list object, so rightItems ends up holding exactly the list stored in
            // the arguments.
            rightItems = getParcelableArrayList("DATALIST")
            style = getInt("STYLE")
            currentIndex = getInt("INDEX")
            val hasRights: Boolean = getBoolean("HASRIGHTS")
            val noRightsTips: String? = getString("NORIGHTSTIPS")
            val rightLevel: Int = getInt("RIGHTLEVEL")
            // A typeCode8 item in style 0 becomes an "expired" page when the user has no valid
            // rights and rightLevel is below the user's level. For example, rightLevel 2 and user
            // level 3 force hasRights to false. Every other item gets the caller's hasRights and
            // tips.
            rightItems?.forEach {
                //判断权益是否过期
                if (it.type == AppConstants.typeCode8 && style == 0 &&
                        !UserManager.getInstance().hasValidRights() && rightLevel < UserManager.getInstance().getUserLevel()) {
                    fragments.add(GradeRightsFragment.newInstance(it, style, false, "已过期"))
                } else {
                    fragments.add(GradeRightsFragment.newInstance(it, style, hasRights, noRightsTips))
                }
            }
            // Uses childFragmentManager so that each page's parentFragment is this dialog, which
            // GradeRightsFragment needs in order to dismiss it.
            pagerAdapter = RightsPagerAdapter(childFragmentManager, fragments)
            viewPager.adapter = pagerAdapter
            viewPager.currentItem = currentIndex
        }


        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
