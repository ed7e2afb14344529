/*
 * Shows a centered dialog announcing a level upgrade, built from four arguments that newInstance
 * packs and onViewCreated reads back under the same keys. onCreate sets the no-title style, and
 * onStart sizes the window to 84% of the display width with wrapped height. onViewCreated uses the
 * type to pick the background, button label and title color, then fills the title, message and a
 * three-column grid of rights. Type 0 logs an event and opens UserGradeActivity before closing;
 * the other buttons only dismiss.
 */
package cn.sylatec.idxyer.user.biz.person

import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.userlist.UpgradeRightAdapter
import app.util2.DensityUtils
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.UpgradeRightItem
import cn.sylatec.idxyer.widget.GridSpacingItemDecoration

class UpgradeRemindDialog : BaseDialogFragment() {

    companion object {

        /**
         * Null title, message or rights are stored as null; null rights later leaves the grid
         * without an adapter.
         */
        @JvmStatic
        fun newInstance(
            type: Int,
            title: String?,
            message: String?,
            rights: ArrayList<UpgradeRightItem>?
        ) = UpgradeRemindDialog().apply {
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            bundle.putString("TITLE", title)
            bundle.putString("MESSAGE", message)
            bundle.putParcelableArrayList("RIGHTS", rights)
            arguments = bundle
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }


    override fun onStart() {
        super.onStart()
        dialog.window?.run {
            setGravity(Gravity.CENTER)
            attributes.windowAnimations = android.R.style.Animation_Dialog
            dialog.setCanceledOnTouchOutside(true)
            setBackgroundDrawableResource(R.color.transparent)
            // Assigning the copy back to attributes makes the window apply the new size; for
            // example, a 1080 px wide display gives (1080 * 0.84).toInt() = 907 px.
            attributes = attributes.also {
                val defaultDisplay = activity?.windowManager?.defaultDisplay
                val size = Point()
                defaultDisplay?.getSize(size)
                it.width = (size.x * 0.84).toInt()
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_level_upgrade_remind, container, false)
    }

    fun getPageName(): String = "UpgradeRemindDialog"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            // getInt returns 0 when the key is missing, so a bundle without TYPE gets the type 0
            // layout; a value outside 0 to 2 matches no branch and leaves the action button with
            // its layout defaults and no listener.
            val type = getInt("TYPE")
            val title = getString("TITLE")
            val message = getString("MESSAGE")
            val rights = getParcelableArrayList<UpgradeRightItem>("RIGHTS")
            when (type) {
                0 -> {
                    view.findViewById<ImageView>(R.id.remind_bg_iv).setImageResource(R.drawable.popups_notice_bg)
                    // Bundle has no getString(Int), so this call resolves to the fragment's
                    // resource lookup, not to the bundle that run receives.
                    view.findViewById<TextView>(R.id.remind_action_btn).text = getString(R.string.grade_remind_more_rights)
                    view.findViewById<TextView>(R.id.remind_title_tv).setTextColor(ContextCompat.getColor(view.context, R.color.color_f4cd8d))
                    view.findViewById<TextView>(R.id.remind_action_btn).setOnClickListener {
                        PageEvent.newBuilder("app_e_lv_show_benefit","app_p_lv_update")
                                .track()
                        activity?.let {
                            UserGradeActivity.start(it)
                        }
                        // Dismissing with state loss allowed keeps the dismissal from throwing if
                        // the activity's state was already saved when the user tapped.
                        dismissAllowingStateLoss()
                    }
                }
                1 -> {
                    view.findViewById<ImageView>(R.id.remind_bg_iv).setImageResource(R.drawable.popups_notice_bg)
                    view.findViewById<TextView>(R.id.remind_action_btn).text = getString(R.string.i_know_ok)
                    view.findViewById<TextView>(R.id.remind_title_tv).setTextColor(ContextCompat.getColor(view.context, R.color.color_f4cd8d))
                    view.findViewById<TextView>(R.id.remind_action_btn)
                            .setOnClickListener { dismissAllowingStateLoss() }
                }
                2 -> {
                    view.findViewById<ImageView>(R.id.remind_bg_iv).setImageResource(R.drawable.talent_popups_notice_bg)
                    view.findViewById<TextView>(R.id.remind_action_btn).text = getString(R.string.i_know_ok)
                    view.findViewById<TextView>(R.id.remind_title_tv).setTextColor(ContextCompat.getColor(view.context, R.color.color_592a00))
                    view.findViewById<TextView>(R.id.remind_action_btn)
                            .setOnClickListener { dismissAllowingStateLoss() }
                }
            }
            view.findViewById<TextView>(R.id.remind_title_tv).text = title
            view.findViewById<TextView>(R.id.remind_message_tv).text = message
            // Each onViewCreated inflates a fresh RecyclerView, so adding the decoration here does
            // not stack duplicates; its first argument matches the span count of 3.
            view.findViewById<RecyclerView>(R.id.remind_rights_rv).layoutManager = GridLayoutManager(context, 3)
            view.findViewById<RecyclerView>(R.id.remind_rights_rv).addItemDecoration(GridSpacingItemDecoration(3, 8, 0, DensityUtils.dp2px(context, 24f)))
            activity?.run {
                // The adapter is set only when rights were passed and an activity is attached;
                // otherwise the grid stays empty.
                if (rights != null) {
                    view.findViewById<RecyclerView>(R.id.remind_rights_rv).adapter = UpgradeRightAdapter(this, rights)
                }
            }
            // The top close icon dismisses in every type, including types that match no branch.
            view.findViewById<ImageView>(R.id.remind_top_close_iv).setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
