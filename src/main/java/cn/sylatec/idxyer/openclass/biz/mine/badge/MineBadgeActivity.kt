/*
 * Shows the user's badges in two three-column grids, identity and achievement, under a toolbar
 * that fades from transparent to white as the page scrolls. onCreate wires the views and asks the
 * presenter for badges and highest badges. detachView then fills the count and grids from the
 * presenter's lists. A grid tap, or a level passed at launch, picks that type's list from the
 * presenter. If the list is empty it asks the presenter to load it, and showBadges later opens the
 * dialog from the list it receives. Otherwise it shows the single BadgeDetailDialog directly.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import analytics.PageEvent
import resource.R
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.StatusBarUtils
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.ObservableScrollView
import cn.sylatec.idxyer.openclass.biz.widget.GridItemDecoration
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import kotlinx.android.synthetic.main.activity_mine_badge.*

class MineBadgeActivity : BaseBindPresenterActivity<BadgePresenter2>(), BadgeView3 {

    // The extras are read back in showNextDialog with defaults 1 and -1. startBadgeList sets
    // neither, so no detail dialog opens for it.
    companion object Launcher {

        fun startBadgeList(context: Context) {
            context.startActivity(Intent(context, MineBadgeActivity::class.java))
        }

        fun startBadgeDetail(context: Context, badgeType: Int, badgeLevel: Int) {
            context.startActivity(Intent(context, MineBadgeActivity::class.java).apply {
                putExtra("badgeType", badgeType)
                putExtra("badgeLevel", badgeLevel)
            })
        }

    }

    private var identityBadgeAdapter:BadgeAdapter? = null
    private var achieveBadgeAdapter:BadgeAdapter? = null
    // At most one dialog instance is kept. Its dismiss listener clears the field, so the next show
    // builds a fresh one.
    private var badgeDetailDialog:BadgeDetailDialog? = null
    private var badgeType: Int = 1
    // A negative value means no detail was requested. detachView opens the dialog only when this
    // is at least 0.
    private var badgeLevel: Int = -1
    private val itemClickListener = object : BadgeAdapter.BadgeItemClickListener{

        override fun onItemClick(badgeLevel: Int, badgeType: Int) {
            showBadgeDetail(badgeLevel,badgeType)
        }
    }


    override fun useBaseLayout(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        // showNextDialog must run after this, because it reaches views through synthetic
        // references to this layout.
        setContentView(R.layout.activity_mine_badge)
        showNextDialog()
    }

    private fun showNextDialog() {
        badgeType = intent.getIntExtra("badgeType", 1)
        badgeLevel = intent.getIntExtra("badgeLevel", -1)
        iv_top_back.setOnClickListener { finish() }

        // One decoration instance is shared by both grids, with both spacings converted from dp to
        // pixels.
        val decoration = GridItemDecoration(DensityUtils.dpToPx(this, 25.0f), DensityUtils.dpToPx(this, 32.5f))
        rv_achieve_badge_list.apply {
            layoutManager = GridLayoutManager(this@MineBadgeActivity, 3)
            // The guard keeps a second decoration from stacking on a list that already has one.
            if (itemDecorationCount == 0) {
                addItemDecoration(decoration)
            }
            isFocusableInTouchMode = false
            achieveBadgeAdapter = BadgeAdapter()
            achieveBadgeAdapter?.setItemClickListener(itemClickListener)
            adapter = achieveBadgeAdapter
        }
        rv_identity_badge_list.apply {
            layoutManager = GridLayoutManager(this@MineBadgeActivity, 3)
            if (itemDecorationCount == 0) {
                addItemDecoration(decoration)
            }
            isFocusableInTouchMode = false
            identityBadgeAdapter = BadgeAdapter()
            identityBadgeAdapter?.setItemClickListener(itemClickListener)
            adapter = identityBadgeAdapter
        }
        sv_user_badge_list.apply {
            setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
                override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                    // Below the dp_50 threshold the bar is transparent with a white back arrow, a
                    // light status bar and no shadow. Past it the bar turns white with a dark
                    // arrow, a dark status bar and a shadow.
                    if (y < this@MineBadgeActivity.resources.getDimensionPixelSize(R.dimen.dp_50)) {
                        fl_badge_tool_bar.setBackgroundRes(R.color.transparent)
                        iv_top_back.setImageResource(R.drawable.top_back_white)
                        StatusBarUtils.setLightStatusBar(this@MineBadgeActivity)
                        iv_badge_tool_bar_shadow.gone()
                    } else {
                        fl_badge_tool_bar.setBackgroundRes(R.color.color_ffffff)
                        iv_top_back.setImageResource(R.drawable.top_back)
                        StatusBarUtils.setDarkStatusBar(this@MineBadgeActivity)
                        iv_badge_tool_bar_shadow.visible()
                    }
                    with(fl_badge_tool_bar) {
                        //根据滑动距离改变header布局透明度，最大为50dp
                        val alpha = Math.abs(y * 1f) / this@MineBadgeActivity.resources.getDimensionPixelSize(R.dimen.dp_50)
                        setBackgroundColor(applyAlpha(ContextCompat.getColor(this@MineBadgeActivity, R.color.color_ffffff), alpha));
                    }
                }
            })
        }
        presenter?.apply {
            loadBadges()
            loadHighestBadges()
        }

    }

    // Scales the color's own alpha by a factor capped at 1. White at 0.5 gives 255 × 0.5 = 127.5,
    // which truncates to 127.
    private fun applyAlpha(color: Int, alpha: Float) = Color.argb((Color.alpha(color) * (if (alpha < 1) alpha else 1f)).toInt(),
            Color.red(color), Color.green(color), Color.blue(color))

    // Only the item at position in type1Items changes, and only from status 2 to 3. Then the
    // identity adapter is told and that single row is redrawn.
    fun updateBadgeStatus(badgeType:Int,position: Int){
        val badgeList = presenter?.type1Items
        badgeList?.apply {
            for (index in 0 until size) {
                if(position == index && get(index).bageStatus == 2){
                    get(index).bageStatus = 3
                    break
                }
            }
        }


        identityBadgeAdapter?.updateBadgeStatus(badgeType,position)
        identityBadgeAdapter?.notifyItemChanged(position)
    }

    override fun onResume() {
        // The page event is started before super.onResume and ended before super.onPause, so each
        // visible period is paired.
        PageEvent.newBuilder("app_p_openclass_badge").start()
        super.onResume()
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_openclass_badge").end()
        super.onPause()
    }

    // Replaces both grid lists and redraws them in full, then opens the launch-requested detail
    // when a level of 0 or more was passed.
    override fun detachView() {
        tv_mine_badge_count.setTextOrEmpty("${presenter.count}")
        identityBadgeAdapter?.setBadgeList(presenter.identityItems)
        identityBadgeAdapter?.notifyDataSetChanged()
        achieveBadgeAdapter?.setBadgeList(presenter.achieveItems)
        achieveBadgeAdapter?.notifyDataSetChanged()
        if(badgeLevel >=0){
            showBadgeDetail(badgeLevel,badgeType)
        }
    }

    // Types 2 to 4 use their own lists, and anything else uses type1Items. For those three types,
    // the level argument is replaced by the presenter's highest level for that type. Example:
    // tapping type 3 level 2 with highestType3Level 5 opens the dialog at 5.
    private fun showBadgeDetail(badgeLevel:Int,badgeType: Int){
        val badgeList: ArrayList<BadgeTypeList> =
            when(badgeType){
                2 -> {presenter.type2Items}
                3 -> {presenter.type3Items}
                4 -> {presenter.type4Items}
                else -> {presenter.type1Items}
            }
        if(badgeList.isEmpty()){
            presenter.loadBadgeListByType(badgeType)
        }else{
            var level = badgeLevel
            when(badgeType){
                2 -> {level = presenter.highestType2Level}
                3 -> {level = presenter.highestType3Level}
                4 -> {level = presenter.highestType4Level}
            }
            showBadgeDialog(badgeList,level,badgeType)
        }
    }

    private fun showBadgeDialog(badgeList: ArrayList<BadgeTypeList>, badgeLevel: Int, badgeType: Int) {
        // No dialog opens until type1Items has content, whatever type is requested.
        if(presenter.type1Items.isNullOrEmpty()) return

        // An existing dialog is reused as is, so the list, level and type passed here apply only
        // when a new instance is created.
        if(badgeDetailDialog == null){
            badgeDetailDialog = BadgeDetailDialog.newInstance(badgeList,badgeLevel,badgeType)
            badgeDetailDialog?.setDismissListener {
                badgeDetailDialog = null
            }
        }
        FragmentUtils.showDialogSafely(supportFragmentManager,badgeDetailDialog,"viewBadgeDialog")
    }

    // The type comes from the first element, so the list must not be empty. Type 1 opens at level
    // 0, and types 2 to 4 open at the presenter's highest level.
    override fun showBadges(badgeTypeList:ArrayList<BadgeTypeList>) {
        val badgeType = badgeTypeList[0].badgeType
        var level = 0
        when(badgeType){
            2 -> {level = presenter.highestType2Level}
            3 -> {level = presenter.highestType3Level}
            4 -> {level = presenter.highestType4Level}
        }
        showBadgeDialog(badgeTypeList,level,badgeType)
    }
}
