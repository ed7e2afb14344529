/*
 * Shows the detail screen for a group-buy order and lets the user invite others to join. On
 * creation it reads the group record id into the presenter, sets up the list and pull-to-refresh,
 * and asks the presenter to load. The presenter reaches back through the GroupInviteView
 * callbacks: detachView binds the loaded detail and refreshes the list, showSaveFailed switches to
 * the empty view, and showNextDialog and showPosterLoading open dialogs. The invite and coupon
 * dialogs are created once and reused.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import app.R
import app.util.gone
import app.util.invisible
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.ScreenUtils
import app.util2.SpanBuilder
import app.util3.QrCodeUtil
import account.UserManager
import config.UrlConfig
import image.ImageLoader
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.coverView.CoverAdapter
import cn.sylatec.idxyer.openclass.biz.dialog.CouponListDialog
import cn.sylatec.idxyer.openclass.biz.widget.MedSwipeRefreshLayout
import cn.sylatec.idxyer.openclass.biz.widget.SpacingItemDecoration
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail.Grouper
import kotlinx.android.synthetic.main.activity_group_order_detail.*

/**
 * 普通拼团
 **/
class GroupOrderDetailActivity : BaseBindPresenterActivity<GroupPresenter>(), GroupInviteView {

  private var inviteDialog: SpellGroupInviteDialog? = null
  private var couponDialog: CouponListDialog? = null
  private var adapter: GroupOrderAdapter? = null

  // Passes the record id as an extra; initViews reads it back with 0 as the default.
  companion object Launcher {

    fun start(context: Context, groupRecordId: Int) {
      val intent = Intent(context, GroupOrderDetailActivity::class.java)
      intent.putExtra("groupRecordId", groupRecordId)
      context.startActivity(intent)
    }

  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_group_order_detail)
    initViews()
  }

  // Runs only when mPresenter is non-null. Otherwise none of the list, refresh or scroll setup
  // happens.
  private fun initViews() {
    mPresenter?.run {
      groupId = intent.getIntExtra("groupRecordId", 0)
      val divider = DividerItemDecoration(this@GroupOrderDetailActivity, R.drawable.bg_f7f7f7_12_divider, 1)
      divider.setSkipFirstRow(true)
      rv_group_detail.addItemDecoration(divider)
      rv_group_detail.layoutManager = LinearLayoutManager(this@GroupOrderDetailActivity)
      adapter = GroupOrderAdapter(this)
      rv_group_detail.adapter = adapter
      sr_group_detail.setOnRefreshListener(SwipeRefreshListener(this, this@GroupOrderDetailActivity))
      rv_group_detail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          if (rv_group_detail != null) {
            // Checks for -1, so the shadow shows as soon as the list has scrolled away from the
            // top and hides again at the top.
            if (rv_group_detail.canScrollVertically(-1)) {
              iv_group_detail_list_shadow?.visible()
            } else {
              iv_group_detail_list_shadow?.gone()
            }
          }
        }
      })
      loadGroupDetail()
      setRefreshing(true)
    }

  }

  // Turning refresh on is posted to the layout's queue, so the spinner is set after the view is
  // attached. Turning it off also calls showLoading, which shows the list and hides the loading
  // view.
  private fun setRefreshing(refreshing: Boolean) {
    if (sr_group_detail != null) {
      if (refreshing) {
        sr_group_detail.post(RefreshRunnable(sr_group_detail))
      } else {
        sr_group_detail?.run {
          isRefreshing = false
        }
        showLoading()
      }
    }
  }

  // Each load result goes through here. It stops the spinner, fills the header from the
  // presenter's detail, then redraws the whole list.
  override fun detachView() {
    setRefreshing(false)
    bindDetail()
    adapter?.refreshStatus()
    adapter?.notifyDataSetChanged()
  }

  override fun showNextDialog() {
    if (inviteDialog == null) {
      inviteDialog = SpellGroupInviteDialog.newInstance()
      inviteDialog?.run {
        setPresenter(this@GroupOrderDetailActivity.mPresenter)
      }
    }
    // Shows the dialog only when it is not already added, so repeated calls don't add the same
    // fragment twice.
    if (inviteDialog?.isAdded == false) {
      inviteDialog?.run {
        show(supportFragmentManager, "groupInviteDialog")
      }
    }
  }

  private fun bindDetail() {
    mPresenter?.groupDetail?.run {

      // Any status other than 1 leaves the header as it was.
      if (status != 1) return


      //1. 加载课程信息
      iv_group_share_course_cover.loadRound(courseCover, 6)
      tv_group_share_course_name.text = courseName
      tv_group_share_course_short_intro.text = shortIntro
      tv_spell_group_charge.setTextOrEmpty("$groupPriceYuan")
      SpanBuilder.of("").append("$currentPriceYuan").build().into(tv_course_current_charge)
      //成员超过5人时用头像组件显示
      if (nums > 5) {
        rv_spell_group_members.gone()
        tv_group_head_title.visible()
        group_user_avatar_view.visible()
        group_user_avatar_view.setAdapter(GrouperAvatarAdapter())
        group_user_avatar_view.setData(mPresenter.mAvatarList)
      } else {//一行显示
        // Uses one column per member slot, so all members fit in one row. For example, nums = 4
        // gives four columns.
        val layoutManager = GridLayoutManager(this@GroupOrderDetailActivity, nums)
        rv_spell_group_members.layoutManager = layoutManager
        // bindDetail runs on every load, so the spacing is added only the first time to keep it
        // from stacking.
        if (rv_spell_group_members.itemDecorationCount == 0) {
          rv_spell_group_members.addItemDecoration(SpacingItemDecoration(0, DensityUtils.dp2px(this@GroupOrderDetailActivity, 16f)))
        }
        val groupMemberAdapter = GroupAvatarAdapter(mPresenter, 2)
        rv_spell_group_members.adapter = groupMemberAdapter
        rv_spell_group_members.isNestedScrollingEnabled = false
        rv_spell_group_members.visible()
        tv_group_head_title.gone()
        group_user_avatar_view.gone()
        groupMemberAdapter.notifyDataSetChanged()
      }
      //加载邀请信息
      var nickName: String? = UserManager.getInstance().nickName

      // Uses the account's user name when there is no nickname.
      if (nickName == null) {
        nickName = UserManager.getInstance().userName
      }

      // The highlighted number is the count of members still missing. For example, nums = 5 and
      // currentNums = 3 show " 2 ".
      SpanBuilder.of("").append("$nickName\u201d \u53d1\u73b0\u4e00\u95e8\u597d\u8bfe\uff0c\u8fd8\u5dee").append(" ${nums - currentNums} ").color(ContextCompat.getColor(this@GroupOrderDetailActivity, R.color.color_f74c31)).append("").into(tv_goup_sharer_invite_words)


      //分享链接
      val shareUrl = "${UrlConfig.CLASS_HOST}/group/share/$id"
      // The QR code is sized to the image view's current width and height at bind time.
      val bitmap = QrCodeUtil.createQrCode(shareUrl, iv_share_zxing.width, iv_share_zxing.height, null)
      iv_share_zxing.setImageBitmap(bitmap)
    }
  }

  // Makes the card visible so it can be captured, then sets it back to invisible. Invisible keeps
  // the card's space in the layout.
  override fun getPosterBitmap(): Bitmap {
    group_invite_card.visible()
    val bitmap = ScreenUtils.captureView(group_invite_card)
    group_invite_card.invisible()
    return bitmap
  }

  override fun showLoading() {
    rv_group_detail.visible()
    group_detail_loading.gone()
  }

  // setRefreshing(false) first calls showLoading. The lines after it then hide the list and show
  // the empty icon with blank text.
  override fun showSaveFailed() {
    setRefreshing(false)
    rv_group_detail.gone()
    group_detail_loading.visible()
    iv_openclass_loading.setImageResource(R.drawable.empty_icon)
    tv_loading.text = ""
  }

  override fun showSaveSuccess() {
    // Redraws only the item at adapter position 1.
    adapter?.notifyItemChanged(1)
  }

  override fun showPosterLoading() {
    showCouponDialog()
  }

  private fun showCouponDialog() {
    mPresenter?.run {
      // Does nothing when the presenter has no coupons. Once created, the dialog keeps the list it
      // was first given.
      if (couponList.isNullOrEmpty()) return
      if (couponDialog == null) couponDialog = CouponListDialog.newInstance(false, couponList)
      if (couponDialog?.isAdded == false) {
        couponDialog?.show(supportFragmentManager, "couponListDialog")
      }
    }
  }

  // Pull-to-refresh turns the spinner on and starts a new load. The result comes back through
  // detachView.
  private class SwipeRefreshListener(private val presenter: GroupPresenter,
                                     private val activity: GroupOrderDetailActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
      activity.setRefreshing(true)
      presenter.loadGroupDetail()
    }
  }

  override fun onDestroy() {
    // Resets the adapter's status before the activity is torn down.
    adapter?.refreshStatus()
    super.onDestroy()
  }

  private class RefreshRunnable(private val layout: MedSwipeRefreshLayout) : Runnable {
    override fun run() {
      layout.isRefreshing = true
    }
  }

  // Loads each member avatar into the cover view, with a default user image shown while loading.
  class GrouperAvatarAdapter : CoverAdapter<Grouper>() {
    override fun bindItem(context: Context, imageView: ImageView, t: Grouper) {
      ImageLoader.with(context)
          .load(t.avatar)
          .placeholder(R.drawable.no_user)
          .into(imageView)
    }
  }
}
