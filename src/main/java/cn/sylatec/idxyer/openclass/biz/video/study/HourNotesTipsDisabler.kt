/*
 * Function object that, when invoked, stores false under the hour-notes tips preference key.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import cn.sylatec.core.base.data.db.PreferencesHelper

object HourNotesTipsDisabler : () -> Unit {
    override fun invoke() {
        PreferencesHelper.getInstance().putBoolean("sp_show_hour_notes_tips", false)
    }
}
