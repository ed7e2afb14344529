/*
 * Renders one rights card inside the dialog's pager and decides what its action button shows and
 * does. onAttach creates the presenter. onViewCreated reads the item, style and rights flag from
 * the arguments, styles the header, fills in the texts, and then picks the button's look and click
 * handler from the item's status, hasRights, styleType and type. For typeCode8 items with rights
 * it asks the presenter for the rights state. The RightsView callbacks then rewrite the button to
 * either view coupons or claim them. The close icon and most unmatched actions dismiss the parent
 * dialog.
 */
package cn.sylatec.idxyer.user.biz.person

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import image.loadTopRound
import app.util2.AppConstants
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.activity.BookActivity
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.user.biz.talent.TalentCredentialsActivity
import router.Router
import config.UrlConfig

class GradeRightsFragment : BaseBindPresenterFragment<RightsPresenter>(), RightsView {
    companion object {
        /**
         * noRightsTips may be null; the fields are read back under the same keys in onViewCreated.
         */
        fun newInstance(dataItem: GradeRightItem, styleType: Int, hasRights: Boolean, noRightsTips: String?): GradeRightsFragment {
            val fragment = GradeRightsFragment()
            val bundle = Bundle()
            bundle.putParcelable("DATA", dataItem)
            bundle.putInt("STYLE_TYPE", styleType)
            bundle.putBoolean("HASRIGHTS", hasRights)
            bundle.putString("NORIGHTSTIPS", noRightsTips)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in onViewCreated; reading it before then throws.
     */
    lateinit var rightsItem: GradeRightItem

    /*
     * 0 等级权益样式
     * 1 达人权益样式
     * */
    private var styleType: Int = 0

    private var hasRights: Boolean = true

    private var noRightsTips: String? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The presenter is created here so it exists before onViewCreated and the click handlers
        // call checkRights or revokeRights.
        presenter = RightsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_grade_rights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All binding happens inside this block, so a fragment without arguments shows the bare
        // layout with no handlers.
        arguments?.apply {
            rightsItem = getParcelable("DATA")
            styleType = getInt("STYLE_TYPE", 0)
            hasRights = getBoolean("HASRIGHTS")
            noRightsTips = getString("NORIGHTSTIPS")

            requireView().findViewById<ImageView>(ViewIds.grade_rights_close_iv).setOnClickListener {
                dismissParentDialog()
            }

            // Only 0 gets the grade header; any other value, not just 1, gets the talent header
            // and title colour.
            when (styleType) {
                0 -> {
                    requireView().findViewById<ImageView>(ViewIds.grade_rights_top_iv).loadTopRound(
                            ContextCompat.getDrawable(view.context, R.drawable.popups_bg), 8)
                    requireView().findViewById<TextView>(ViewIds.grade_rights_title_iv).setTextColor(
                            ContextCompat.getColor(view.context, R.color.color_f4cd8d))
                }
                else -> {
                    requireView().findViewById<ImageView>(ViewIds.grade_rights_top_iv).loadTopRound(
                            ContextCompat.getDrawable(view.context, R.drawable.talent_popups_bg), 8)
                    requireView().findViewById<TextView>(ViewIds.grade_rights_title_iv).setTextColor(
                            ContextCompat.getColor(view.context, R.color.color_592a00))
                }
            }

            // Makes a long remark scroll inside its TextView instead of stretching the card.
            requireView().findViewById<TextView>(ViewIds.grade_rights_remark_tv).movementMethod = ScrollingMovementMethod.getInstance()

            requireView().findViewById<TextView>(ViewIds.grade_rights_title_iv).text = rightsItem.title
            requireView().findViewById<TextView>(ViewIds.grade_rights_content_tv).text = rightsItem.content
            requireView().findViewById<TextView>(ViewIds.grade_rights_remark_tv).text = rightsItem.remark
            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = rightsItem.button

            // Status 0 greys the button to alpha 0x40 (64 of 255) and shows the inactive icon.
            // This branch sets no click listener, so the button does nothing.
            when (rightsItem.status) {
                0 -> {
                    //置灰
                    requireView().findViewById<Button>(ViewIds.grade_right_action_btn).background.alpha = 0x40
                    requireView().findViewById<ImageView>(ViewIds.grade_rights_avatar_iv).setImageResource(
                            UserManager.getInstance().getRightsIconRes(rightsItem.type, false))

                }
                else -> {
                    // Without rights the button is greyed. In style 0 its label is replaced by the
                    // tips only when they are non-null; otherwise the item's own label stays.
                    if (!hasRights) {
                        requireView().findViewById<Button>(ViewIds.grade_right_action_btn).background.alpha = 0x40
                        if (styleType == 0) {
                            noRightsTips?.let {
                                requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = it
                            }
                        }
                    }

                    // Style 1 ignores hasRights for the icon: typeCode22 gets a fixed logo and
                    // other types get the active icon. Every other style passes hasRights through.
                    when (styleType) {
                        1 -> {
                            requireView().findViewById<ImageView>(ViewIds.grade_rights_avatar_iv).setImageResource(
                                    if (rightsItem.type == AppConstants.typeCode22)
                                        R.drawable.privilege_talent_logo_ok
                                    else
                                        UserManager.getInstance().getRightsIconRes(rightsItem.type, true))
                        }

                        else -> {
                            requireView().findViewById<ImageView>(ViewIds.grade_rights_avatar_iv).setImageResource(
                                    UserManager.getInstance().getRightsIconRes(rightsItem.type, hasRights))
                        }
                    }

                    //根据类型获取权益状态
                    if (rightsItem.type == AppConstants.typeCode8) {
                        // For typeCode8, style 0 queries with code 1 and style 1 with code 2;
                        // other styles query nothing. The answer arrives in showRights, which
                        // replaces the label and listener set below.
                        when (styleType) {
                            0 -> {
                                //没有权益时置灰按钮，否则查询权益状态
                                if (!hasRights) {
                                    requireView().findViewById<Button>(ViewIds.grade_right_action_btn).background.alpha = 0x40
                                    // Assigns noRightsTips without a null check, so a null tip
                                    // leaves the label empty, unlike the guarded assignment
                                    // earlier.
                                    requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = noRightsTips
                                    requireView().findViewById<ImageView>(ViewIds.grade_rights_avatar_iv).setImageResource(
                                            UserManager.getInstance().getRightsIconRes(rightsItem.type, false))
                                } else {
                                    presenter.checkRights(1)
                                }
                            }
                            1 -> {
                                //没有权益时置灰按钮，否则查询权益状态
                                if (!hasRights) {
                                    requireView().findViewById<Button>(ViewIds.grade_right_action_btn).background.alpha = 0x40
                                    requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = "已过期"
                                    requireView().findViewById<ImageView>(ViewIds.grade_rights_avatar_iv).setImageResource(
                                            UserManager.getInstance().getRightsIconRes(rightsItem.type, false))
                                } else {
                                    presenter.checkRights(2)
                                }
                            }
                        }

                    } else if (rightsItem.type == AppConstants.typeCode18) {

                        // Talents see the credentials label at full alpha 0xFF, which undoes any
                        // greying applied when hasRights is false.
                        if (UserManager.getInstance().isTalent()) {
                            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = getString(
                                    R.string.preview_talent_credentials)
                            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).background.alpha = 0xFF
                        } else {
                            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = getString(R.string.i_know_ok)
                        }

                    }

                    // In style 1, clicks from non-talents are ignored; all other clicks go to
                    // performAction with the item's type.
                    requireView().findViewById<Button>(ViewIds.grade_right_action_btn).setOnClickListener {
                        if (styleType == 1) {
                            if (!UserManager.getInstance().isTalent()) {
                                return@setOnClickListener
                            } else {
                                performAction(rightsItem.type)
                            }
                        } else {
                            performAction(rightsItem.type)
                        }
                    }
                }
            }
        }
    }

    override fun onItemSelected(position: Int) {
    }

    override fun onRefresh() {
    }

    /**
     * After a successful claim, it re-queries with the same style-to-code mapping so showRights
     * can switch the button to viewing coupons.
     */
    override fun onRightsChanged() {
        ToastUtils2.showShort(activity, "领取成功")
        presenter.checkRights(if (styleType == 0) 1 else 2)
    }

    override fun showRightsError(rightsError: String?) {
        // A null error message falls back to a fixed failure text.
        ToastUtils2.showShort(activity, rightsError ?: "领取失败")
    }

    override fun showRights(rights: Boolean?) {
        // Only an explicit true opens the coupon page. False or null shows the claim label, whose
        // click calls revokeRights with code 1 for style 0 and 2 otherwise.
        if (rights != null && rights) {
            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = "查看优惠券"
            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).setOnClickListener {
                Router.getInstance().build(activity, "nativejump/userCoupon").navigate()
            }
        } else {
            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).text = "立即领取"
            requireView().findViewById<Button>(ViewIds.grade_right_action_btn).setOnClickListener {
                val type = if (styleType == 0) 1 else 2
                presenter.revokeRights(type)
            }
        }
    }

    /**
     * Does nothing unless the parent is a BaseDialogFragment; GradeRightsDialog is one and adds
     * these pages through its child fragment manager.
     */
    private fun dismissParentDialog() {
        val targetFragment = parentFragment
        if (targetFragment is BaseDialogFragment) {
            targetFragment.dismiss()
        }
    }

    /**
     * In style 0 without rights, any type just closes the dialog. Otherwise it routes by type: 3
     * and 4 open search, 5 and 7 open BookActivity with fragment type 1, 6/16 and 9 open mall
     * pages, and 18 opens credentials for talents. Every other type closes the dialog.
     */
    private fun performAction(type: Int) {
        if (!hasRights && styleType == 0) {
            dismissParentDialog()
            return
        }
        if (type == AppConstants.typeCode3) {
            if (null != activity) {
                Router.getInstance().build(context, "nativejump/search").navigate()
            }
        } else if (type == AppConstants.typeCode4) {
            if (null != activity) {
                Router.getInstance().build(context, "nativejump/search").navigate()
            }
        } else if (type == AppConstants.typeCode5 || type == AppConstants.typeCode7) {
            if (activity != null) {
                activity?.let { BookActivity.loadFragmentType(it, 1) }
            }
        } else if (type == AppConstants.typeCode6 || type == AppConstants.typeCode16) {
            // Builds the page address by appending a fragment path to UrlConfig.mallHost and
            // passes a fixed page title.
            InfoActivity.start(context, UrlConfig.mallHost + "/#/drugsArea/", "示例商店-用药助手")
        } else if (type == AppConstants.typeCode9) {
            InfoActivity.start(context, UrlConfig.mallHost + "/#/gradearea/", "示例商店-等级专区")
        } else if (type == AppConstants.typeCode18) {
            if (UserManager.getInstance().isTalent()) {
                activity?.let { TalentCredentialsActivity.start(it) }
            } else {
                //关闭弹框
                dismissParentDialog()
            }
        } else {
            dismissParentDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
