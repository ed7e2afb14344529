/*
 * Shows a full-width dialog of badge details that pairs a ViewPager, holding one
 * BadgeDetailFragment per badge, with a horizontal timeline of points. Both views are built in
 * initViews from the arguments set by newInstance, and that list must not be empty. The timeline
 * list has an extra entry at each end, so pager page p maps to timeline position p + 1. A page
 * change scrolls and selects the timeline after a short delay, and a timeline click sets the pager
 * page, so badgeLevel keeps the two in step.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.PagerSnapHelper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import app.application.R
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.openclass.biz.widget.calendar.recyclerview.PageRecyclerView
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList

class BadgeDetailDialog : BaseDialogFragment() {

    //顶部关闭按钮
    private lateinit var closeButton: ImageView
    //徽章等级
    private lateinit var timeLine: PageRecyclerView
    //滑动框
    private lateinit var viewPager: ViewPager
    //时间轴的滑动对齐方式
    private var snapHelper: PagerSnapHelper? = null
    //滑动控制器
    private var pagerAdapter: BadgePagerAdapter? = null
    //等级控制器
    private var timeLineAdapter: BadgeTimeLineAdapter? = null
    //当前徽章等级
    private var badgeLevel: Int = 0
    //当前徽章类型
    private var badgeType: Int = 0
    /**
     * One fragment per entry of badgeTypeList, in the same order, handed to BadgePagerAdapter.
     */
    private val badgeFragments = ArrayList<BadgeDetailFragment>()

    private var badgeTypeList = ArrayList<BadgeTypeList>()

    companion object {

        // level is the starting pager page and should lie in 0 until badgeList.size; badgeType is
        // only stored and read back into a field.
        fun newInstance(badgeList: ArrayList<BadgeTypeList>, level: Int, badgeType: Int): BadgeDetailDialog {
            val fragment = BadgeDetailDialog()
            val args = Bundle()
            args.putParcelableArrayList("badgeTypeList", badgeList)
            args.putInt("badgeLevel", level)
            args.putInt("badgeType", badgeType)
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.window?.let {
            it.setGravity(Gravity.CENTER)
            val lp = it.attributes
            // The width is the full display width in pixels, or 0 if there is no activity or
            // display.
            lp.width = (activity?.windowManager?.defaultDisplay?.let { display ->
                val size = Point()
                display.getSize(size)
                size
            }?.x) ?: 0
            it.attributes = lp
            it.setBackgroundDrawable(ContextCompat.getDrawable(it.context, R.drawable.bg_gradient_8153dc_612cc7))
            dialog.setCanceledOnTouchOutside(false)
        }

        val contentView = inflater.inflate(R.layout.dialog_view_badge, container, false)
        closeButton = contentView.findViewById(R.id.iv_dialog_top_close)
        timeLine = contentView.findViewById(R.id.rv_badge_time_line)
        viewPager = contentView.findViewById(R.id.user_badge_view_pager)
        viewPager.pageMargin = resources.getDimensionPixelOffset(R.dimen.dp_16)

        initViews()
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the dialog window exists; the status-bar colour and flags
        // are set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog.window
            window!!.let {
                val decorView = it.decorView
                val option =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.systemUiVisibility = option
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.statusBarColor = ContextCompat.getColor(context!!, R.color.color_8153dc)
            }
        }
    }

    private fun initViews() {
        if (arguments != null) {
            badgeTypeList.clear()
            // Replaces the field with the list from the arguments, so the clear above only empties
            // the old list object.
            badgeTypeList = arguments!!.getParcelableArrayList("badgeTypeList")
            badgeLevel = arguments!!.getInt("badgeLevel", 0)
            badgeType = arguments!!.getInt("badgeType", 0)

            closeButton.setOnClickListener {
                dismissAllowingStateLoss()
            }

            badgeFragments.clear()
            for (i in 0 until badgeTypeList.size) {
                badgeFragments.add(BadgeDetailFragment.FACTORY.newInstance(badgeTypeList[i]))
            }
            pagerAdapter = BadgePagerAdapter(childFragmentManager, badgeFragments)
            viewPager.adapter = pagerAdapter
            // Opens on the page for the starting level; for example, level 2 shows the third
            // badge.
            viewPager.currentItem = badgeLevel
            //时间轴
            timeLine.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

                override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                    val smoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
                        // Milliseconds to scroll one pixel; at 480 dpi that is 30 / 480 = 0.0625
                        // ms, so 1000 px take about 62 ms.
                        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                            return 30f / displayMetrics.densityDpi
                        }
                    }
                    smoothScroller.setTargetPosition(position)
                    startSmoothScroll(smoothScroller)
                }
            }
            // Makes each timeline scroll settle with one item centred.
            snapHelper = PagerSnapHelper()
            snapHelper?.attachToRecyclerView(timeLine)

            // Pads the timeline with a copy of the first badge at both ends, giving size + 2
            // points; for example, [a, b, c] becomes [a, a, b, c, a]. Index 0 throws on an empty
            // list.
            val list = ArrayList<BadgeTypeList>()
            list.add(badgeTypeList[0])
            list.addAll(badgeTypeList)
            list.add(badgeTypeList[0])
            timeLineAdapter = BadgeTimeLineAdapter(list)
            // itemSelectListener is declared lower down, but it is set while the dialog is
            // constructed, so it is ready when onCreateView reaches this line.
            timeLineAdapter?.setOnTimePointClickListener(itemSelectListener)
            timeLine.adapter = timeLineAdapter
            timeLine.setCanDrag(false)
            timeLine.setCanFling(false)

            // The selected point is level + 1, and scrolling to level + 2 brings the point after
            // it into view; for example, level 1 selects position 2 and scrolls to 3.
            timeLine.smoothScrollToPosition(badgeLevel + 2)
            timeLineAdapter?.setSelectedPosition(badgeLevel + 1)


            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Runs 200 ms later on the current thread's looper; the check below still sees
                    // the old badgeLevel, which gives the scroll direction.
                    Handler().postDelayed({
                        // Moving forward targets position + 2 so the next point shows; moving back
                        // targets position, the point just before the selected one at position +
                        // 1.
                        if (badgeLevel < position) {
                            timeLine.smoothScrollToPosition(position + 2)
                        } else {
                            timeLine.smoothScrollToPosition(position)
                        }
                        badgeLevel = position
                        timeLineAdapter?.setSelectedPosition(badgeLevel + 1)
                    }, 200)
                }

            })
        }
    }

    //选中时间点事件
    private val itemSelectListener = object : BadgeTimeLineAdapter.OnTimePointClickListener {
        // position is a timeline index, so subtracting one gives the pager page; for example,
        // timeline point 3 opens page 2.
        override fun onTimePointClick(position: Int) {
            // When the page changes, onPageSelected selects the point again after its delay;
            // selecting it here updates the timeline at once.
            viewPager.currentItem = position - 1
            timeLineAdapter?.setSelectedPosition(position)
        }
    }

}
