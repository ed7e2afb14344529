/*
 * Base RecyclerView holder for update rows. Subclasses render an AcademicItemBeanUpdate in
 * bindItem and read the AcademicUpdateListener supplied through setListener.
 */
package app.academic.follow

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.sylatec.idxyer.post.biz.academic.AcademicUpdateListener
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

abstract class AcademicItemUpdateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The JVM accessors are renamed to updateListener so they do not clash with the explicit
     * getListener and setListener below.
     */
    @get:JvmName("updateListener") @set:JvmName("updateListener")
    var listener: AcademicUpdateListener? = null

    protected fun getListener(): AcademicUpdateListener? = listener

    fun setListener(listener: AcademicUpdateListener?) {
        this.listener = listener
    }

    abstract fun bindItem(itemUpdate: AcademicItemBeanUpdate?)
}
