/*
 * Shows a preference-setting card with a word cloud, a title and a button. Taps on the card or on
 * its button go to AcademicItemListener.onCircleClick with the section id from the latest bind,
 * and each tap also tracks an interest-setting analytics event.
 */
package app.academic.follow

import analytics.PageEvent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.PreferenceSetting
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener
import cn.sylatec.idxyer.widget.CloudWordView

internal class PreferenceSettingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): PreferenceSettingHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_preference_setting, parent, false)
            return PreferenceSettingHolder(itemView)
        }
    }

    /**
     * Written by bindSetting and read when a click happens, so listeners that were set once still
     * pass the id of the current bind.
     */
    private var sectionId = 0

    fun getSectionId(): Int {
        return sectionId
    }

    /**
     * A null listener registers nothing and leaves any earlier click handlers in place.
     */
    fun setListener(listener: AcademicItemListener?) {
        listener?.let {
            itemView.findViewById<Button>(R.id.private_commend_btn).setOnClickListener {
                listener.onCircleClick(getSectionId())
                PageEvent.newBuilder().event("app_e_setting_interest").page("app_p_tag_channel_nontag").source("recommend").track()
            }
            itemView.setOnClickListener {
                listener.onCircleClick(getSectionId())
                PageEvent.newBuilder().event("app_e_setting_interest").page("app_p_tag_channel_nontag").source("recommend").track()
            }
        }
    }

    /**
     * Each part is set only when its value is non-null, so a null profile, title, topic list or
     * button name keeps the view's previous content. Topics are reduced to their names before they
     * reach the word cloud.
     */
    fun bindSetting(sectionId: Int, profile: String?, setting: PreferenceSetting?) {
        this.sectionId = sectionId
        with(itemView) {
            profile?.let { findViewById<CloudWordView>(R.id.cloud_word_view).profile = it }
            setting?.title?.let {
                findViewById<TextView>(R.id.title_tv).text = it
            }
            setting?.topics?.let {
                findViewById<CloudWordView>(R.id.cloud_word_view).setItemValues(it.map { it.name }.toList())
            }
            setting?.buttonName?.let {
                findViewById<Button>(R.id.private_commend_btn).text = it
            }
        }
    }
}
