/*
 * Wraps a presenter as a one-item section of a delegating adapter. It always reports one item of
 * view type 103, returns the layout helper it was given, and binds that single top-bar holder to
 * the presenter on every bind.
 */
package adapter

import android.view.ViewGroup
import app.openclass.course.OpenClassTopBarHolder
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import cn.sylatec.idxyer.openclass.main.MainPresenter

class PresenterDelegateAdapter(private val mPresenter: MainPresenter, private val mLayoutHelper: LayoutHelper) :
        DelegateAdapter.Adapter<OpenClassTopBarHolder>() {

    override fun onBindViewHolder(holder: OpenClassTopBarHolder, position: Int) {
        holder.bind(mPresenter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenClassTopBarHolder {
        return OpenClassTopBarHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return mLayoutHelper
    }

    override fun getItemViewType(position: Int): Int {
        return 103
    }
}
