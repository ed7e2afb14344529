/*
 * Binds an operation event that is shown only as an image, loaded with a corner radius of 4, into
 * a recommendation list row. A row tap calls the listener's onLoginRequired and a close-icon tap
 * calls onShareClick. Both lambdas read the presenter at tap time, so a tap does nothing until
 * setPresenter supplies a non-null listener.
 */
package app.academic.follow

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.loadRound
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener
import cn.sylatec.idxyer.post.data.model.OperationEvent

class ImageEventHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(viewGroup: ViewGroup): ImageEventHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_image_event, viewGroup, false)
            return ImageEventHolder(view)
        }
    }

    private var presenter: AcademicItemListener? = null

    fun bindEvent(event: OperationEvent) {
        val view = itemView.findViewById<ImageView>(R.id.item_image_event_iv)
        view.loadRound(event.image, radius = 4)
        itemView.setOnClickListener {
            presenter?.onLoginRequired()
        }
        itemView.findViewById<ImageView>(R.id.item_image_event_close_iv).setOnClickListener {
            presenter?.onShareClick()
        }
    }

    fun setPresenter(listener: AcademicItemListener?) {
        presenter = listener
    }
}
