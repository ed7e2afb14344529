/*
 * A view click listener that only sends one fixed analytics event, with no other effect.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import analytics.PageEvent
import android.view.View

object RateMeClickListener:View.OnClickListener {
    override fun onClick(v: View?) {
        PageEvent.newBuilder("app_e_rate_me_no", "app_p_forum_detail")
                .send()
    }

}
