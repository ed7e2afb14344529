/*
 * Supplies a single row of view type 102 to the virtual layout, built as an
 * OpenClassEntranceHolder and laid out by OpenClassLayoutHelper. Creation and binding go through
 * createHolder and bindHolder, and binding only hands mPresenter to the holder.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.sylatec.core.widget.vlayout.LayoutDelegate
import com.alibaba.android.vlayout.LayoutHelper
import cn.sylatec.idxyer.openclass.main.MainPresenter
import app.openclass.course.OpenClassEntranceHolder
import layout.OpenClassLayoutHelper

class OpenClassPresenterAdapter(private val mPresenter: MainPresenter) : LayoutDelegate.LayoutDelegateAdapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns OpenClassEntranceHolder.
        bindHolder(holder as OpenClassEntranceHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return OpenClassLayoutHelper()
    }

    /**
     * viewType is ignored; each call makes a fresh holder from parent.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): OpenClassEntranceHolder {
        return OpenClassEntranceHolder.create(parent)
    }

    fun bindHolder(holder: OpenClassEntranceHolder, position: Int) {
        // position is ignored, since the single row always shows the presenter.
        holder.bind(mPresenter)
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int = 102
}
