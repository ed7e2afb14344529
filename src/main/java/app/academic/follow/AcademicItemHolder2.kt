/*
 * Base RecyclerView holder for academic item rows. Subclasses render an AcademicItemBean in
 * bindItem and read the AcademicItemListener an adapter attached through setListener.
 */
package app.academic.follow

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

abstract class AcademicItemHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The JVM accessors are renamed to itemListener so they do not clash with the explicit
     * getListener and setListener methods below.
     */
    @get:JvmName("itemListener") @set:JvmName("itemListener")
    var listener: AcademicItemListener? = null

    protected fun getListener(): AcademicItemListener? = listener

    fun setListener(listener: AcademicItemListener?) {
        this.listener = listener
    }

    abstract fun bindItem(item: AcademicItemBean?)
}
