/*
 * Shows a centered dialog with the user's highest level for one badge type, which comes from the
 * fragment arguments. When the view is created, the dialog picks a preference key for that type
 * and subscribes to the repository's highest-level badge data. The nested callback fills the views
 * from the entry whose type matches, stores its level under that key and plays an entry animation.
 * Create the dialog with newInstance so that the badge type is in its arguments.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.anim.AnimationEndCallback
import app.application.R
import app.application.OCApplication
import app.util3.BadgeUtils
import errorcallback.DataCallback
import app.openclass.OpenClassRepository
import prefs.PreferenceKeys
import app.rx.RxHelper
import app.util2.SpanBuilder
import account.UserManager
import app.util.gone
import app.util.invisible
import app.util.loadGif
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.openclass.biz.widget.ShadeDownToUpView
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList

class BadgeUpgradeDialog : BaseDialogFragment() {

    private lateinit var mDialogView: View
    /**
     * Set by the injection in the init block, so it is ready before onViewCreated subscribes to
     * it.
     */
    lateinit var mDataManager: OpenClassRepository
    /**
     * Stays 0 when no arguments are given; 0 and any value outside 1 to 4 map to an empty
     * preference key.
     */
    private var badgeType = 0

    init {
        // Injection runs in the constructor, so every instance gets its repository, including one
        // the system recreates.
        OCApplication.getInstance().component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { dialog ->
            dialog.setGravity(Gravity.CENTER)
            dialog.attributes.windowAnimations = android.R.style.Animation_Dialog
            // Touching outside does not close the dialog, so it closes through the close icon or a
            // dismiss call.
            getDialog()?.setCanceledOnTouchOutside(false)
            //设置背景色
            dialog.setBackgroundDrawableResource(R.color.transparent)
            //设置大小
            val layoutParams = dialog.attributes
            val wm = activity?.windowManager
            val display = wm?.defaultDisplay
            val size = Point()
            display?.getSize(size)
            val width = size.x
            // The dialog is the screen width minus the dp_75 margin; for example, a 1080 px screen
            // with a 225 px margin gives an 855 px wide dialog.
            layoutParams.width = width - resources.getDimensionPixelSize(R.dimen.dp_75)
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.attributes = layoutParams
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDialogView = inflater.inflate(R.layout.dialog_badge_upgrade, container, false)
        return mDialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutView = mDialogView
        arguments?.let {
            badgeType = it.getInt("badgeType", 0)
            // Badge types 1 to 4 each have their own level key, which the callback uses to store
            // the last level it shows.
            val prefKey = when (badgeType) {
                1 -> PreferenceKeys.OPEN_CLASS_BADGE_LEVEL_KEY
                2 -> PreferenceKeys.OPEN_CLASS_CLOCK_IN_BADGE_LEVEL_KEY
                3 -> PreferenceKeys.OPEN_CLASS_LEARNING_BADGE_LEVEL_KEY
                4 -> PreferenceKeys.OPEN_CLASS_NOTES_BADGE_LEVEL_KEY
                else -> ""
            }
            // The callback holds both the view and this fragment, because it needs the fragment's
            // badgeType and its dismiss call.
            RxHelper.subscribe(mDataManager.userBadgeHighestLevel,
                    BadgeListCallback(prefKey, layoutView, this))
        }

        layoutView.findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener {
            // Dismissing with state loss allowed avoids an exception when the host activity has
            // already saved its state.
            dismissAllowingStateLoss()
        }

    }

    override fun onDismiss(dialog: DialogInterface?) {
        val prefKey = when (badgeType) {
            1 -> ""
            2 -> ""
            3 -> ""
            4 -> ""
            else -> ""
        }
        // A preference flag is written only for a non-empty key.
        if (prefKey.isNotEmpty()){
            PreferencesHelper.getInstance().putBoolean(prefKey, true)
        }
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Lets Java callers use BadgeUpgradeDialog.newInstance directly.
         */
        @JvmStatic
        fun newInstance(badgeType: Int): BadgeUpgradeDialog {
            val dialog =  BadgeUpgradeDialog()
            val bundle = Bundle()
            bundle.putInt("badgeType", badgeType)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Receives the badge list from the subscription and binds the dialog's views from it.
     */
    class BadgeListCallback(private val prefKey: String, private val dialogView: View,
                            private val dialog: BadgeUpgradeDialog) : DataCallback<List<BadgeTypeList>>() {

        override fun onSuccess(badgeList: List<BadgeTypeList>) {
            dialogView.apply {
                bindBadges(badgeList)
            }
        }

        private fun View.bindBadges(badgeList: List<BadgeTypeList>) {
            if (badgeList.isNotEmpty()) {
                badgeList.forEach {
                    // Only entries with the dialog's badge type are bound; if several match, the
                    // last one's values stay on screen.
                    if (it.badgeType == dialog.badgeType) {
                        // The stored level is rewritten only when it differs from the received
                        // one; the stored default is 0.
                        if (it.badgeLevel != PreferencesHelper.getInstance().getInt(prefKey, 0)) {
                            PreferencesHelper.getInstance().putInt(prefKey, it.badgeLevel)
                        }
                        findViewById<ImageView>(R.id.iv_badge_icon2).setImageResource(BadgeUtils.getBadgeIcon(it.badgeLevel, true, it.badgeType))
                        findViewById<ImageView>(R.id.iv_badge_icon).setImageResource(BadgeUtils.getBadgeIcon(it.badgeLevel, false, it.badgeType))
                        findViewById<TextView>(R.id.tv_badge_slogan).setTextOrEmpty("${it.slogan}")
                        findViewById<TextView>(R.id.tv_user_name).setTextOrEmpty("${UserManager.getInstance().nickName?:UserManager.getInstance().userName}")
                        var badgeName = it.badgeName
                        // Types 2 to 4 add the level to the name; for example, name "A" at level 3
                        // becomes "A3", while type 1 shows the name alone.
                        if (dialog.badgeType > 1) {
                            badgeName += "${it.badgeLevel}"
                        }
                        // Builds one styled line: the greeting in grey, the badge name in orange,
                        // then an empty grey part.
                        SpanBuilder
                                .create("")
                                .append("恭喜你获得“")
                                .color(ContextCompat.getColor(context, R.color.color_666666))
                                .append(badgeName.toString())
                                //【徽章名称】
                                .color(ContextCompat.getColor(context, R.color.color_fa6400))
                                .append("")
                                .color(ContextCompat.getColor(context, R.color.color_666666))
                                .into(findViewById<TextView>(R.id.tv_badge_name))
                        // Only status 2 makes the upgrade-package button active; it opens badge
                        // details at the level before this one, so level 3 opens level 2.
                        if (it.bageStatus == 2) {
                            findViewById<TextView>(R.id.tv_get_upgrade_package).setOnClickListener { _ ->
                                //获取升级包
                                MineBadgeActivity.startBadgeDetail(context, dialog.badgeType, it.badgeLevel - 1)
                                dialog.dismissAllowingStateLoss()
                            }
                        } else {
                            val tv_get_upgrade_package =  findViewById<TextView>(R.id.tv_get_upgrade_package)
                            // Made invisible rather than gone, so the button still takes up its
                            // space in the layout.
                            tv_get_upgrade_package.invisible()
                        }

                        findViewById<ShadeDownToUpView>(R.id.enter_anim_layout)?.apply {
                            // When the entry animation ends, the motion GIF plays; 2500 ms later
                            // it is hidden and the star image is shown.
                            setOnAnimationEndCallback(AnimationEndCallback {
                                this@bindBadges.findViewById<ImageView>(R.id.iv_badge_motion)?.loadGif(R.drawable.motion_picture)
                                this@bindBadges.findViewById<ImageView>(R.id.iv_badge_motion)?.postDelayed({
                                    this@bindBadges.findViewById<ImageView>(R.id.iv_badge_motion)?.gone()
                                    this@bindBadges.findViewById<ImageView>(R.id.iv_badge_stars)?.visible()
                                }, 2500)

                            })
                        }
                        // Started after the end callback is set, so the callback runs when this
                        // animation finishes.
                        findViewById<ShadeDownToUpView>(R.id.enter_anim_layout).startAnimation()
                    }
                }
            }
        }
    }
}
