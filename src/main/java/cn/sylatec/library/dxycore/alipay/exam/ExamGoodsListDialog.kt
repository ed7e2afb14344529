/*
 * Bottom-anchored dialog that lists exam goods passed in through its arguments. newInstance stores
 * the list in a Bundle, and onViewCreated reads it back and hands it to a MaterialAdapter.
 * onStart, which runs after onViewCreated, then sizes the window from that same list.
 */
package cn.sylatec.library.dxycore.alipay.exam

import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.core.R
import cn.sylatec.library.dxycore.model.ExamGoodsInfo
import cn.sylatec.library.dxycore.utils.DimenUtils
import cn.sylatec.library.dxycore.widgets.DividerItemDecoration
import kotlinx.android.synthetic.main.dialog_teaching_material_list.*

class ExamGoodsListDialog : DialogFragment() {

    private var adapter: MaterialAdapter? = null
    private var goods: ArrayList<ExamGoodsInfo>? = null

    companion object {
        fun newInstance(examGoodsList: ArrayList<ExamGoodsInfo>): ExamGoodsListDialog {
            val dialog = ExamGoodsListDialog()
            val bundle = Bundle()
            // The key must match the one onViewCreated reads back.
            bundle.putParcelableArrayList("examGoods", examGoodsList)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFloatUpAndDownStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_teaching_material_list, container)
    }

    override fun onStart() {
        super.onStart()
        // Lays the window out full width at the bottom of the screen with no decor padding,
        // wrapping its content height.
        val window = this.dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val wm = this.activity?.windowManager
            val display = wm?.defaultDisplay
            val size = Point()
            display?.getSize(size)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            goods?.let {
                // More than three goods caps the height at 65% of the display height; for example,
                // a 2000px display gives 1300px, and three or fewer goods keep the content height.
                if (goods?.size ?: 0 > 3) {
                    params.height = (size.y * 0.65).toInt()
                }
            }

            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = params
        }
        // A tap outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            goods = it.getParcelableArrayList("examGoods")
        }
        // With no goods argument, the list gets no decoration, layout manager or adapter, and only
        // the close button is wired up.
        goods?.let {
            val dividerHorizontal = DimenUtils.dpToPx(context, 16f)
            val divider = DividerItemDecoration(
                context,
                R.drawable.shape_exam_goods_divider,
                1,
                dividerHorizontal,
                dividerHorizontal
            )
            // Called with true so that, judging by its name, the decoration draws no divider after
            // the final item.
            divider.setSkipLast(true)
            rv_teaching_material.addItemDecoration(divider)
            rv_teaching_material.layoutManager = LinearLayoutManager(context)

            adapter = MaterialAdapter(it)
            rv_teaching_material.adapter = adapter
            adapter?.notifyDataSetChanged()
        }
        iv_top_close.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
