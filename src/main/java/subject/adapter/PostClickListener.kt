/*
 * Handles a tap on a subject post row by passing the post's id to the holder's action listener, if
 * one is set. It then sends an app_e_post analytics event with the subject id and post id.
 */
package subject.adapter

import analytics.PageEvent
import android.view.View
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList

class PostClickListener(private val post: SubjectDetailPostList.Post,
                        private val list: SubjectDetailPostList,
                        private val holder: SubjectPostViewHolder,
                        private val presenter: SubjectDetailPresenter) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The listener is read when the tap happens, so one set on the holder after binding still
        // gets the call.
        holder.listener?.onFollowChanged(post.id)

        PageEvent.newBuilder("app_e_post", "app_p_spzone")
            .addParams(mapOf("spzone_id" to presenter.subjectId
                , "post_id" to post.id))
            .send()

    }
}
