/*
 * Supplies a single banner row (view type 101) to a vlayout delegate and binds the banner data
 * only on the first bind after a holder is created. The last bound holder is kept so that start()
 * and stop() can control its auto-scroll. Both do nothing until a bind has happened.
 */
package adapter

import android.view.ViewGroup
import app.openclass.course.BannerViewHolder
import layout.OpenClassLayoutHelper
import cn.sylatec.core.widget.vlayout.LayoutDelegate
import com.alibaba.android.vlayout.LayoutHelper
import cn.sylatec.idxyer.openclass.data.model.DataListBean

class OpenClassBannerAdapter(private val dataList: List<DataListBean>?) :
        LayoutDelegate.LayoutDelegateAdapter<BannerViewHolder>() {

    private var holder: BannerViewHolder? = null
    private var bound = false

    override fun onCreateLayoutHelper(): LayoutHelper {
        return OpenClassLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        bound = false
        return BannerViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {

        this.holder = holder
        if (!bound) {
            bound = true
            this.holder?.bindBanners(dataList)

        } else {
            // On later binds the data is left as it is and auto-scroll is stopped. It stays
            // stopped until start() is called again.
            this.holder?.stopAutoScroll()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 101
    }

    override fun getItemCount(): Int {
        return 1 // Banners
    }

    fun start() {

        holder?.startAutoScroll()
    }

    fun stop() {

        holder?.stopAutoScroll()
    }
}
