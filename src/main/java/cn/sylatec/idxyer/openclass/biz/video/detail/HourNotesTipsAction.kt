/*
 * Callback that writes false under the sp_show_hour_notes_tips preference key each time it is
 * invoked.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import cn.sylatec.core.base.data.db.PreferencesHelper

internal object HourNotesTipsAction : () -> Unit {

    override fun invoke() {
        markHourNotesTipsShown()
    }

    fun markHourNotesTipsShown() {
        PreferencesHelper.getInstance().putBoolean("sp_show_hour_notes_tips", false)
    }

}
