/*
 * Renders one row of a course list in a RecyclerView and wires its taps. create inflates the row,
 * and bind picks the row's item from the presenter, then hands it to bindItem. bindItem sets every
 * visual state from that item and the presenter: locked or open, clock-in label, playing
 * highlight, spinner and download icon. Click listeners read the presenter stored by bind at tap
 * time, and each repeats the lock test against server time before forwarding to the callback or
 * opening the more dialog.
 */
package app.literature.checkin

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureMoreDialog
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListPresenter
import cn.sylatec.idxyer.openclass.biz.literature.list.CourseListAdapter
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel

import app.util3.DateUtil

import app.util2.ToastUtils2

import sdk.DxySdkManager

import analytics.PageEvent

import resources.R

import app.util.gone
import app.util.setLeftDrawable
import app.util.visible

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.item_audio_course_list.view.*

class LiteratureListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Set by bind and read later by the click listeners and showMoreDialog, so those see the
    // presenter of the most recent bind, not one captured at click setup.
    private var presenter: LiteratureListPresenter? = null

    companion object {

        /**
         * attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
         * only so the layout params resolve.
         */
        fun create(parent: ViewGroup): LiteratureListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_course_list, parent, false)
            return LiteratureListViewHolder(view)
        }
    }

    fun bind(presenter: LiteratureListPresenter,
             position: Int,
             itemClickPlay: CourseListAdapter.CourseListCallback) {
        this.presenter = presenter
        presenter?.let {
            // When loaded, rows come from sortedItems, otherwise from mItemList. Both lists must
            // share the adapter's row order.
            val showList: MutableList<LiteratureListBean> = if (presenter.loaded){
                presenter.sortedItems
            }else{
                presenter.mItemList
            }
            for (jTem: LiteratureListBean in showList) {
                // The row index is offset by one: adapter position 1 shows showList[0]. So
                // position must lie between 1 and showList.size, or the lookup throws.
                bindItem(showList[position - 1], itemClickPlay)
            }
        }
    }

    // run makes itemView the receiver, so the synthetic view ids below resolve against this row's
    // view.
    private fun bindItem(bean: LiteratureListBean, itemClickPlay: CourseListAdapter.CourseListCallback) = itemView.run {
        val totalTime = DateUtil.formatDurationChinese(bean.duration)
        // The tip is shown here in case the layout or an earlier bind left it hidden. Recycled holders
        // keep whatever state the last bound item left.
        audio_list_position_tv.visible()
        audio_list_position_tv.text = bean.position.toString()
        audio_list_sub_content_tv.text = bean.name
        audio_list_total_time_tv.text = totalTime
        audio_last_study_tips_tv.visible()
        audio_last_study_tips_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        // An item is locked when unpublished or when server time is still before bindingDate.
        // Server time comes from the SDK, not the device clock. Example: bindingDate tomorrow
        // 08:00 gives a locked row with the lock drawable and grey text.
        if(!bean.isPublished || (Date(DxySdkManager.getInstance().serverTimeMillis)).before(Date(bean.bindingDate))) {
            audio_last_study_tips_tv.text = ""
            audio_last_study_tips_tv.background = null
            audio_last_study_tips_tv.setLeftDrawable(R.drawable.lock_icon)
            audio_list_sub_content_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
            audio_list_total_time_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
            audio_list_file_iv.setImageResource(R.drawable.audio_list_file2)
            audio_list_more_iv.setImageResource(R.drawable.audio_list_more2)
        } else {
            audio_last_study_tips_tv.visible()
            audio_list_sub_content_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))
            audio_list_total_time_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
            audio_list_file_iv.setImageResource(R.drawable.audio_list_file)
            audio_list_more_iv.setImageResource(R.drawable.audio_list_more)
            // Compares calendar days, not instants, both in the default time zone. Example:
            // bindingDate today 00:30, server time today 21:00, gives the same YEAR and
            // DAY_OF_YEAR, so the row reads today.
            val cal = Calendar.getInstance()
            cal.time = Date(bean.bindingDate)
            val maxHasStudyYear = cal.get(Calendar.YEAR)
            val maxHasStudyDay = cal.get(Calendar.DAY_OF_YEAR)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = DxySdkManager.getInstance().serverTimeMillis
            val toYear = calendar.get(Calendar.YEAR)
            val toDay = calendar.get(Calendar.DAY_OF_YEAR)
            // Only signStatus 0 gets the today or not-clocked-in label. Any other value shows the
            // already-clocked-in label.
            if (bean.signStatus == 0) {
                if (maxHasStudyYear == toYear && maxHasStudyDay == toDay) {
                    audio_last_study_tips_tv.text = itemView.context.resources.getString(R.string.today)
                    audio_last_study_tips_tv.setBackgroundResource(R.drawable.bg_7c5dc7_stroke_two)
                    audio_last_study_tips_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                } else {
                    audio_last_study_tips_tv.text = itemView.context.resources.getString(R.string.un_clock_in)
                    audio_last_study_tips_tv.setBackgroundResource(R.drawable.bg_999999_stroke_two)
                    audio_last_study_tips_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                }
            } else {
                audio_last_study_tips_tv.text = itemView.context.resources.getString(R.string.aleady_clock_in)
                audio_last_study_tips_tv.setBackgroundResource(R.drawable.bg_63c8a4_stroke_two)
                audio_last_study_tips_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
            }
        }
        // playIndex holds a courseHourId, set by the row click below. This branch runs after the
        // lock branches, so the purple title color overrides the color chosen there.
        if (presenter?.playIndex == bean.courseHourId && presenter?.allSelected == true) {
            audio_list_sub_content_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
            audio_list_icon_iv.setImageResource(R.drawable.list_playing)
        } else {
            audio_list_icon_iv.setImageResource(R.drawable.list_pause)
        }
        //音频详情
        audio_list_file_iv.setOnClickListener {
            // The event is sent before the lock test, so taps on locked items are recorded too.
            PageEvent.newBuilder("app_e_openclass_open_audio_detail", "app_p_openclass_audio_list")
                    .setObjId(presenter?.courseId.toString())
                    .setExt(mapOf("classType" to 7, "AudioId" to bean.courseHourId))
                    .send()
            // The lock test is redone at tap time rather than reusing the bind-time result. An
            // item that unlocks while on screen is therefore playable even though it still shows
            // as locked until rebound.
            if(bean.isPublished && !(Date(DxySdkManager.getInstance().serverTimeMillis)).before(Date(bean.bindingDate))) itemClickPlay.onPositionChanged(bean.courseHourId,bean.courseId)
            else ToastUtils2.showShort(itemView.context , itemView.context.resources.getString(R.string.please_wait_time_to_learn))
        }
        //文章列表更多
        audio_list_more_iv.setOnClickListener{
            // The cast needs the row's context to be a FragmentActivity. Any other context throws
            // ClassCastException here.
            if(bean.isPublished && !(Date(DxySdkManager.getInstance().serverTimeMillis)).before(Date(bean.bindingDate)))  showMoreDialog(itemView.context as FragmentActivity, bean)
            else ToastUtils2.showShort(itemView.context , itemView.context.resources.getString(R.string.please_wait_time_to_learn))
        }
        itemView.setOnClickListener {
            if(bean.isPublished && !(Date(DxySdkManager.getInstance().serverTimeMillis)).before(Date(bean.bindingDate))){
                // playIndex is updated before the callback, but the playing icon only changes when
                // rows are bound again.
                presenter?.playIndex = bean.courseHourId
                val model = presenter?.queryCourseModel()
                val mediaList: MutableList<VideoClassModel>? = presenter?.mediaList
                // If the course model or media list is null, the tap does nothing and shows no
                // message.
                if (model != null && mediaList != null) {
                    if (presenter?.loaded == true) {
                        // In the loaded state the list is reversed in place before it is passed
                        // on, and each such tap reverses it again. The unloaded branch passes it
                        // unchanged.
                        mediaList.reverse()
                        itemClickPlay.onCourseSelected(model, mediaList, bean.courseHourId)
                    } else {
                        itemClickPlay.onCourseSelected(model, mediaList, bean.courseHourId)
                    }
                }
            }else{
                ToastUtils2.showShort(itemView.context , itemView.context.resources.getString(R.string.please_wait_time_to_learn))
            }
        }

        presenter?.let {
            val downloadList = it.downloadedVideos
            // The spinner shows when any downloadedVideos entry has this courseHourId. If the list
            // is null, visibility is left as the previous bind set it.
            if (downloadList != null) {
                var isLoading = false
                for (localVideo in downloadList) {
                    if (localVideo.videoId == bean.courseHourId) {
                        isLoading = true
                        break
                    }
                }
                if (isLoading) audio_list_spin_loading.visible()
                else audio_list_spin_loading.gone()
            }
            val courseId = presenter?.courseId
            // A courseId of -1 skips the check, and the download icon keeps whatever state the
            // recycled row had. A null presenter also passes this test, but the inner let then
            // does nothing.
            if (courseId != -1) {
                presenter?.let {
                    val offLineList = it.courseVideos
                    if (offLineList != null) {
                        var isOffline = false
                        for (courseVideo in offLineList) {
                            if (courseVideo.videoId == bean.courseHourId) {
                                isOffline = true
                                break
                            }
                        }
                        if (isOffline) audio_list_download_state_iv.visible()
                        else audio_list_download_state_iv.gone()
                    }
                }

            }
        }
    }

    /**
     * 文章更多
     */
    private fun showMoreDialog(activity: FragmentActivity, bean: LiteratureListBean) {
        // With no presenter bound, no dialog is shown. The fixed tag names the fragment in the
        // activity's support FragmentManager.
        presenter?.let {
            val mDialog =  LiteratureMoreDialog.newInstance(bean)
            mDialog.setPresenter(it)
            mDialog.show(activity.supportFragmentManager, "literatureMoreDialog")
        }
    }

}
