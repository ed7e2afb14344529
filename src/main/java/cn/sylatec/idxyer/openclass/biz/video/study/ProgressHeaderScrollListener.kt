/*
 * Fades a study-progress header and its shadow view in or out as a RecyclerView scrolls. Once the
 * list has moved away from its top, both fade to fully opaque. When the list is back at the top,
 * both fade to transparent. Each fade runs 200 ms. The caller owns the headerShown flag and may
 * share it; it holds the header's intended state, so repeated scroll callbacks do not restart a
 * fade already in progress.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref
import app.application.R

internal class ProgressHeaderScrollListener(
        private val headerShown: Ref.BooleanRef,
        private val presenter: VideoStudyPresenter,
        private val activity: VideoStudyActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        recyclerView.apply {
            // canScrollVertically(-1) is true while the list can still scroll upward, meaning it
            // is not at its top.
            if (canScrollVertically(-1)) {
                if (!headerShown.element) {
                    // Skips the fade when the header is already fully opaque, even if the flag
                    // says it is hidden.
                    if (activity.findViewById<LinearLayout>(R.id.thumb_top_study_progress).alpha != 1f) {
                        activity.findViewById<LinearLayout>(R.id.thumb_top_study_progress)
                                .animate()
                                .alpha(1f)
                                .setListener(object : AnimatorListenerAdapter() {
                                    // The flag flips when the header fade starts, not when it
                                    // ends, so further scroll events during the 200 ms fade do not
                                    // start it again. The shadow has no listener and simply
                                    // follows.
                                    override fun onAnimationStart(animation: Animator?) {
                                        headerShown.element = true
                                    }
                                })
                                .setDuration(200L)
                                .start()
                        activity.findViewById<ImageView>(R.id.v_top_shadow)
                                .animate()
                                .alpha(1f)
                                .setDuration(200L)
                                .start()
                    }
                }
            } else {
                if (headerShown.element) {
                    if (activity.findViewById<LinearLayout>(R.id.thumb_top_study_progress).alpha != 0f) {
                        activity.findViewById<LinearLayout>(R.id.thumb_top_study_progress)
                                .animate()
                                .alpha(0f)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationStart(animation: Animator?) {
                                        headerShown.element = false
                                    }
                                })
                                .setDuration(200L)
                                .start()
                        activity.findViewById<ImageView>(R.id.v_top_shadow)
                                .animate()
                                .alpha(0f)
                                .setDuration(200L)
                                .start()
                    }
                }
            }
        }
    }
}
