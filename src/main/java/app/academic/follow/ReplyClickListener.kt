/*
 * Click handler that reports the given item to the holder's listener, with the holder's position
 * at click time and false as the flag.
 */
package app.academic.follow

import android.view.View
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class ReplyClickListener(private val item: AcademicItemBeanUpdate,
                         private val holder: ReplyItemHolder2,
                         private val original: AcademicItemBeanUpdate) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.listener?.onUpdateItemFavor(item, holder.layoutPosition, false)
    }
}
